package com.dalmeLia;

/* Elements of the response xml */
/* the accessors are protected so they are only used from within the package */
class AdElements {
	/**
	 * Every field starts as "" and is filled by XMLHandler while parsing. ConverseAd reads the
	 * fields only after the parse has ended.
	 */
	private String zoneId = ""; /* Response Zone id */
	private String advertisementId = ""; /* Response advertisement id */
	private String destinationUrl = ""; /* Url of advertised product/service */
	private String advertisementType = ""; /* Type of advertisement */
	/**
	 * ConverseAd requests this URL, trimmed, each time the banner page finishes loading.
	 */
	private String callbackUrl = ""; 
	private String expanseCallbackUrl = "";
	private String html = ""; /* Html to draw the on-screen advertisement */
	private String expandableHtml = ""; /* Html to draw the expanded advertisement */
	
	protected String getZoneId () {
		return zoneId;  /* returns zone id */
	}
	
	protected void setZoneId(String zoneId) {
		// A SAX parser may pass one element's text in several chunks. The first chunk replaces the
		// start value and later ones are appended, so "ab" split as "a" and "b" ends as "ab".
		// Fields are never reset, so a second parse into the same instance joins its values onto
		// the first.
		if (this.zoneId.equals("")) this.zoneId = zoneId;  /* sets the zone id */
		else this.zoneId += zoneId;
	}

	protected String getAdvertisementId () {
		return advertisementId;  /* returns advertisement id */
	}
	
	protected void setAdvertisementId(String advertisementId) {
		if (this.advertisementId.equals("")) this.advertisementId = advertisementId;  /* sets the advertisement id */
		else this.advertisementId += advertisementId;
	}
	
	protected String getDestinationUrl () {
		return destinationUrl; /* returns Destination url */
	}

	protected void setDestinationUrl(String destinationUrl) {
		if (this.destinationUrl.equals("")) this.destinationUrl = destinationUrl; /* sets the Destination url */
		else this.destinationUrl += destinationUrl;
	}

	protected String getAdvertisementType () {
		return advertisementType; /* returns Ad Type */
	}

	protected void setAdvertisementType(String advertisementType) {
		if (this.advertisementType.equals("")) this.advertisementType = advertisementType; /* sets the Ad Type */
		else this.advertisementType += advertisementType;
	}
	
	protected String getCallbackUrl() {
		return callbackUrl;
	}
	
	protected void setCallbackUrl(String callbackUrl) {
		if (this.callbackUrl.equals("")) this.callbackUrl = callbackUrl;
		else this.callbackUrl += callbackUrl;
	} 

	protected String getExpanseCallbackUrl() {
		return expanseCallbackUrl;
	}
	
	protected void setExpanseCallbackUrl(String expanseCallbackUrl) {
		if (this.expanseCallbackUrl.equals("")) this.expanseCallbackUrl = expanseCallbackUrl;
		else this.expanseCallbackUrl += expanseCallbackUrl;
	}

	
	protected String getHtml () {
		return html; /* returns the ad html */
	}

	/**
	 * ConverseAd passes this value, trimmed, to the banner's loadUrl.
	 */
	protected void setHtml(String html) {
		if (this.html.equals("")) this.html = html; /* sets the ad html */
		else this.html += html;
	}
	
	protected String getExpandableHtml () {
		return expandableHtml; /* returns the expanded ad html */
	}

	protected void setExpandableHtml(String expandableHtml) {
		if (this.expandableHtml.equals("")) this.expandableHtml = expandableHtml; /* sets the expanded ad html */
		else this.expandableHtml += expandableHtml;
	}
}
