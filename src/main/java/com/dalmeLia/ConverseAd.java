package com.dalmeLia;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Builds the banner as soon as it is constructed, fetching and parsing the ad XML on a worker
 * thread. The expanded panel and the close bar join adContainer only when the banner is touched.
 */
public class ConverseAd extends LinearLayout {
	static final String AD_URL = "http://ads.example/adserver/www/delivery/requestad.php?medium=android&publisher=";
	
	private Context context; /* Context of activity which is using the advertisement */
	private RelativeLayout adContainer; /* Container to hold advertisement */
	private LinearLayout closeContainer;
	private Button closeBtn; /* Close button */
	private WebView adBanner; /* The view to show the advertisement into its container */
	private WebView expandedAd ; /* The view to show expanded ad */
	private boolean isExpandedPanelOpen = false; /* flag to check if the expanded panel is open or not */
	HttpClient httpClient;
	HttpGet request;
	private SAXParserFactory spf = null; /* Parser object used to parse the XML */
	private SAXParser sp = null; /* Parser object used to parse the XML */
	private XMLReader xmlReader = null; /* Parser object used to parse the XML */
	private URL feedUrl = null; /* The Xml File to be parsed */
	String responseXml; /* response xml as string */
	HttpResponse response;
	private AdElements adElements; /* This object holds the parsed data */

	/* the constructor. it is called in the activity from where it is launched */
	public ConverseAd(Context context,String pubId,String zoneId) {
		super(context);
		this.context = context;
		/* Initializing the container into which the advertisement will be put, its layout params as well as setting its style */
		adContainer = new RelativeLayout(context);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(adContainer);
		adContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				
		/* Initializing the advertisement view and its layout params */

		adBanner = new WebView(context);
		adBanner.setLayoutParams(new LinearLayout.LayoutParams(300, 250));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adBanner.setLayoutParams(params);
		// These ids let RelativeLayout.BELOW put the panel under the banner and the close bar
		// under the panel. Each id must be set before getId() is read for a rule.
		adBanner.setId(654);
		adContainer.addView(adBanner);

		/* Initialzing the expandable ad panel */
		
		expandedAd = new WebView(this.context);
		expandedAd.setLayoutParams(new LinearLayout.LayoutParams(300, 250));
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params2.addRule(RelativeLayout.BELOW, adBanner.getId());
		expandedAd.setId(546);
		expandedAd.setLayoutParams(params2);
		
		
		/* initializing close button */
		
		closeBtn = new Button(this.context);
		closeBtn.setText("close");
		closeBtn.setTextSize(15);
		// closeContainer is assigned further down, but this listener reads it only on a click,
		// after construction. Closing detaches the panel and only hides the close bar, so the
		// touch handler checks getParent() before adding the bar again.
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				expandedAd.setVisibility(View.INVISIBLE);
				adContainer.removeView(expandedAd);
				closeContainer.setVisibility(View.INVISIBLE);
			}
		});
		
		
		/* initializing the container for close button and setting its layout params and visibility*/
		
		closeContainer = new LinearLayout(this.context);
		RelativeLayout.LayoutParams closeContainerParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		closeContainerParams.addRule(RelativeLayout.BELOW,expandedAd.getId());
		closeContainer.setLayoutParams(closeContainerParams);
		closeContainer.setGravity(Gravity.RIGHT);
		closeContainer.addView(closeBtn);
		closeContainer.setBackgroundColor(Color.WHITE);
		closeContainer.setVisibility(View.INVISIBLE);
		
		/* initializing the parser */
		
		try {
			spf=SAXParserFactory.newInstance();
			/* XMLHandler matches on localName, which a parser fills only with namespaces on (Android's default, not the JDK's) */
			spf.setNamespaceAware(true);
			sp=spf.newSAXParser();
			xmlReader=sp.getXMLReader();
			/* external entities are not resolved; parsing goes on if the parser does not know these features */
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException e) {
				e.printStackTrace();
			}
			adElements = new AdElements();
			xmlReader.setContentHandler(new XMLHandler (adElements));
			// With pubId "7" and zoneId "3" the request ends in "publisher=7&zone=3"; both ids are
			// joined as given. A malformed URL raises MalformedURLException, an IOException, which
			// the catch below takes.
			feedUrl = new URL ( AD_URL + pubId + "&zone=" + zoneId );
			/* the ad is read on a worker thread; the banner loads on the UI thread once it is parsed */
			new Thread(new Runnable() {
				public void run() {
					try {
						InputStream adStream = feedUrl.openStream();
						xmlReader.parse(new InputSource(adStream));
						adStream.close();
					}
					catch (SAXException e) {
						e.printStackTrace();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
					// This is posted even after a failed fetch or parse, so the banner then loads
					// whatever had been read by that point.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							// trim() drops the whitespace the handler also appends from text
							// between tags.
							adBanner.loadUrl(adElements.getHtml().trim());
						}
					});
				}
			}).start();
		}
		catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		catch (SAXException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}


		httpClient = new DefaultHttpClient();
		request = new HttpGet();
		adBanner.setClickable(true);
		adBanner.setWebViewClient(new WebViewClient () {
			@Override
			public void onPageFinished(WebView view, String url) {
				System.out.println("Document is loaded ");
				/* the callback is called off the UI thread, one call at a time; its response is consumed to free the connection */
				new Thread(new Runnable() {
					public void run() {
						synchronized (httpClient) {
							try {
								// The banner starts loading only after parsing has ended, so the
								// callback URL is already filled here.
								request.setURI(new URI(adElements.getCallbackUrl().trim()));
								response = httpClient.execute(request);
								if (response.getEntity() != null) response.getEntity().consumeContent();
							} catch (URISyntaxException e) {
								System.out.println(e.getMessage());
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}
			
			@Override
			public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) { 

	 	     	System.out.println("Error in web view");
			    // After a load error the banner is detached, and nothing in this class adds it
			    // back.
			    adContainer.removeView(adBanner);
			}
		});

		

		adBanner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Every touch is consumed, so the WebView never handles taps itself. The panel
				// opens on down and move events, and each of them reloads it.
				if(event.getAction() == MotionEvent.ACTION_UP){
					return true;
				}
				System.out.println("touch event");
				// The type is compared trimmed and ignoring case, so " HTML " also takes this
				// branch.
				if (adElements.getAdvertisementType().trim().equalsIgnoreCase("html")) {
					/* the destination shows in the panel below the banner, with its close button */
					expandedAd.setVisibility(View.VISIBLE);
					closeContainer.setVisibility(View.VISIBLE);
					if (expandedAd.getParent() == null) adContainer.addView(expandedAd);
					if (closeContainer.getParent() == null) adContainer.addView(closeContainer);
					expandedAd.loadUrl(adElements.getDestinationUrl().trim());
				} else {
					System.out.println("in side else");
					expandedAd.setVisibility(View.VISIBLE);
					closeContainer.setVisibility(View.VISIBLE);
					try{
					// addView throws IllegalStateException for a view that already has a parent,
					// which is how a repeat touch reaches the catch.
					adContainer.addView(expandedAd);
					adContainer.addView(closeContainer);
					} 
					catch(IllegalStateException e) {
						System.out.println("already added");
					}
					expandedAd.loadUrl(adElements.getExpandableHtml().trim());
					// A touch anywhere on the open panel detaches it and the close bar. This
					// listener is set again on every opening.
					expandedAd.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							expandedAd.setVisibility(View.INVISIBLE);
							adContainer.removeView(expandedAd);
							closeContainer.setVisibility(View.INVISIBLE);
							adContainer.removeView(closeContainer);
							expandedAd.loadUrl(adElements.getDestinationUrl().trim());
							return true;
						}
					});
					
					isExpandedPanelOpen = true;
					System.out.println("expandable ad");
				}
				
				return true;
			}
		});

		System.out.println("in constructor");
	}
	
}
