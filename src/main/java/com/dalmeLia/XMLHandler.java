/*
 * Fills a shared AdElements from SAX events. startElement records which known tag is open, and
 * characters appends each text chunk to the matching field through the AdElements setters, which
 * concatenate. Nothing is cleared on endElement, so text after a closing tag, such as whitespace
 * before the next element, is also appended to the last matched field. When the document ends,
 * every field is printed.
 */
package com.dalmeLia;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/* this class is used in parsing of xml using SAX parser */
class XMLHandler extends DefaultHandler {
	/**
	 * Owned by the caller, which reads it after parse returns.
	 */
	private AdElements adElements = null; /* the object of this class used to store parsed elements */
	/**
	 * Holds the last matched tag key; it starts empty, so text before any known element is
	 * dropped.
	 */
	private String currentElement = ""; /* used to identify current element while parsing is continue */
	
	public XMLHandler ( AdElements adElements) {
		this.adElements = adElements;
	}
	
	@Override
	public void startDocument() {
		System.out.println("Doc started");
	}
	
	@Override
	public void endDocument() { 
		show();
		System.out.println ("Doc ended");
	} 
	
	@Override
	public void startElement (String uri, String localName, String qName, Attributes attribute) {
		// Tag names match in any case, and an unlisted element leaves the previous key in place.
		// The tag zoneid maps to the key zone_id, which characters then checks.
		if (localName.equalsIgnoreCase("zoneid") ) currentElement = "zone_id";
		else if (localName.equalsIgnoreCase("advertisement_id") ) currentElement = "advertisement_id";
		else if (localName.equalsIgnoreCase("destination_url") ) currentElement = "destination_url";
		else if (localName.equalsIgnoreCase("advertisement_type") ) currentElement = "advertisement_type";
		else if (localName.equalsIgnoreCase("callback_url") ) currentElement = "callback_url";
		else if (localName.equalsIgnoreCase("expanse_callback_url") ) currentElement = "expanse_callback_url";
		else if (localName.equalsIgnoreCase("html") ) currentElement = "html";
		else if (localName.equalsIgnoreCase("expandable_html") ) currentElement = "expandable_html";
	}
	
	@Override
	public void endElement (String uri, String localName, String qName) {
	}
	
	@Override
	public void characters (char[] ch, int start, int length) {
		// A parser may split one text node over several calls, for example "abc" then "def"; the
		// appending setters rejoin them as "abcdef".
		if (currentElement.equalsIgnoreCase("zone_id")) adElements.setZoneId(new String(ch, start, length) );
		else if (currentElement.equalsIgnoreCase("advertisement_id")) adElements.setAdvertisementId(new String(ch, start, length) );
		else if (currentElement.equalsIgnoreCase("advertisement_type")) adElements.setAdvertisementType(new String(ch, start, length) );
		else if (currentElement.equalsIgnoreCase("destination_url")) adElements.setDestinationUrl(new String(ch, start, length) );
		else if (currentElement.equalsIgnoreCase("callback_url")) adElements.setCallbackUrl(new String(ch, start, length) );
		else if (currentElement.equalsIgnoreCase("expanse_callback_url")) adElements.setExpanseCallbackUrl(new String(ch, start, length) );
		else if (currentElement.equalsIgnoreCase("html")) adElements.setHtml(new String(ch, start, length) );
		else if (currentElement.equalsIgnoreCase("expandable_html")) adElements.setExpandableHtml(new String(ch, start, length) );
	}
 
	
	public void show() {
		System.out.println("Zone id " + adElements.getZoneId() );
		System.out.println("Advertisement id " + adElements.getAdvertisementId() );
		System.out.println("Ad Type " + adElements.getAdvertisementType() );
		System.out.println("Destination url " + adElements.getDestinationUrl() );
		System.out.println("callback url " + adElements.getCallbackUrl() );
		System.out.println("expandable callback ur; " + adElements.getExpanseCallbackUrl() );
		System.out.println("expandable html " + adElements.getExpandableHtml() );
		System.out.println("html " + adElements.getHtml() );
	}
}
