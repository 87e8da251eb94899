/*
 * Shows the details of one venue: its image, name, location, a general info table and up to three
 * statistics tables for IPL, one-day and Test matches. onCreate reads the details URL and image
 * URL passed in the intent, prepares layout params and starts LoadVenueDetailData, whose thread
 * parses a JSON object into static fields and three maps before posting what 0, or what 1 on
 * failure. The handler cancels the progress dialog and either calls createVenueDetailScreen, which
 * reads those fields and maps and appends rows through addRow, or shows the network error. The
 * static fields are written only by the loader thread and read only after its message arrives.
 */
package com.ixvevel.ipl.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalmeLia.ConverseAd;
import com.ixvevel.ipl.util.Base;
import com.ixvevel.ipl.util.ImageLoader;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class VenueDetail extends Base 
{
	private TableLayout tblInfo;
	private TableLayout tblIPLStats;
	private TableLayout tblOdiStats;
	private TableLayout tblTestStats;
	private TableLayout.LayoutParams tableRowParams;
    private ViewGroup.LayoutParams paramValue;
    private ViewGroup.LayoutParams paramName;
    private ProgressDialog progressDialog;
    /**
     * Private static state filled by the loader thread; each of these six top-level values must be
     * present in the JSON or the load fails.
     */
    private static String name;
    private static String city;
    private static String country;
    private static String ends;
    private static String capacity;
    private static String established;
    /**
     * Keyed by the JSON field names of each stats section; an empty map means the section was
     * missing or its first field failed, and createVenueDetailScreen then adds no rows to that
     * table.
     */
    private static HashMap<String,String> testData;
    private static HashMap<String,String> odiData;
    private static HashMap<String,String> iplData;
	private String venueDetailUrl;
	private String imageUrl;
	
	/**
	 * Same footer setup as the list screen: a ConverseAd view becomes the footer's first child.
	 */
	Runnable runAdd=new Runnable()
	{
		public void run() 
		{
			ConverseAd obConverseAd=new ConverseAd(VenueDetail.this,"47","73");
			obConverseAd.setHorizontalGravity(Gravity.CENTER);
			LinearLayout llBody=(LinearLayout)findViewById(R.id.footer);
			llBody.addView(obConverseAd,0);	
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venue_details);
    	// Both extras must be present: a null URL makes the load fail inside its try block and the
    	// network error is shown.
    	Bundle extra=getIntent().getExtras();
    	venueDetailUrl=extra.getString("venue_details_url");
    	imageUrl=extra.getString("image_id");
        
        tblInfo = (TableLayout) findViewById(R.id.tblInfo);
        tblIPLStats = (TableLayout) findViewById(R.id.tblIPLStats);
        tblOdiStats = (TableLayout) findViewById(R.id.tblOdiStats);
        tblTestStats = (TableLayout) findViewById(R.id.tblTestStats);
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Venues .... ");
        progressDialog.show();
        // addRow reads these three layout params, so they must exist before a success message is
        // handled.
        tableRowParams=new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tableRowParams.setMargins(0, 0, 0, 1);
        paramValue = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
        paramName = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
		// The handler cannot run before onCreate returns because it shares the UI thread, so every
		// view and param set up above is ready when the result arrives.
		LoadVenueDetailData();
		runOnUiThread(runAdd);
	}

	   Handler handler = new Handler() 
	    {
	        @Override
	        public void handleMessage(Message msg)
	        {
	        	// Any failure sends what 1.
	        	progressDialog.cancel();
	        	if(msg.what == 0)
	        		createVenueDetailScreen();
	        	else if(msg.what == 1)
	        		showNetException();
	        }
	    };
	    
	    /**
	     * Reads venueDetailUrl on a new thread, whole and byte by byte, decodes it with the
	     * platform default charset and parses it; views are touched only later, when the handler
	     * receives what 0.
	     */
	    public void LoadVenueDetailData()
	    {
	    	Thread t = new Thread(
				new Runnable() 
				{		
					public void run() 
					{
						try 
						{

					    	// A null or malformed venueDetailUrl throws here and reaches the outer
					    	// catch, giving what 1.
					    	URL url = new URL(venueDetailUrl);
							URLConnection urlConn = url.openConnection();
							InputStream inputStream = urlConn.getInputStream();
							BufferedInputStream bis = new BufferedInputStream(inputStream);
							ByteArrayBuffer buffer = new ByteArrayBuffer( 50 );
							for ( int current=0; (current=bis.read()) != -1; )
							{
							   buffer.append( (byte)current );
				            }
							bis.close();
							String jsonString = new String( buffer.toByteArray() );
			                Log.i("Json Venue detail", jsonString);                
			                JSONObject json = new JSONObject(jsonString);
			                // These six getString calls throw when a key is missing, which aborts
			                // the whole load with what 1.
			                name=json.getString("name");
			                city=json.getString("city");
			                country=json.getString("country");
			                ends=json.getString("ends");
			                capacity=json.getString("capacity");
			                established=json.getString("established");
			                
			                // Fresh maps on each load, so entries from a venue shown earlier in
			                // the process cannot leak into this one.
			                testData=new HashMap<String,String>();
			                odiData=new HashMap<String,String>();
			                iplData=new HashMap<String,String>();
			                
			                // Each stats section is parsed in its own try, so a missing or short
			                // section is skipped without failing the load. Entries put before the
			                // failing key stay: if in_tests has first_match and last_match but no
			                // matches, testData holds just those two and only the First Match row
			                // is shown.
			                try
			                {
			                	JSONObject testJson=json.getJSONObject("in_tests");
			                	testData.put("first_match",testJson.getString("first_match"));
			                	testData.put("last_match",testJson.getString("last_match"));
			                	testData.put("matches",testJson.getString("matches"));
			                	testData.put("highest_innings_score",testJson.getString("highest_innings_score"));
			                	testData.put("lowest_innings_score",testJson.getString("lowest_innings_score"));
			                	testData.put("average_innings_score",testJson.getString("average_innings_score"));
			                	testData.put("highest_individual_score",testJson.getString("highest_individual_score"));
			                	testData.put("best_bowling_analysis",testJson.getString("best_bowling_analysis"));			                	
			                }
			                catch(Exception e)
			                {
			                	e.printStackTrace();
			                }
			                
			                try
			                {
			                	JSONObject odiJson=json.getJSONObject("in_one_day_internationals");
			                	odiData.put("first_match",odiJson.getString("first_match"));
			                	odiData.put("last_match",odiJson.getString("last_match"));
			                	odiData.put("matches",odiJson.getString("matches"));
			                	odiData.put("highest_innings_score",odiJson.getString("highest_innings_score"));
			                	odiData.put("lowest_innings_score",odiJson.getString("lowest_innings_score"));
			                	odiData.put("average_innings_score",odiJson.getString("average_innings_score"));
			                	odiData.put("highest_individual_score",odiJson.getString("highest_individual_score"));
			                	odiData.put("best_bowling_analysis",odiJson.getString("best_bowling_analysis"));			                	
			                }
			                catch(Exception e)
			                {
			                	e.printStackTrace();
			                }					                
			                
			                try
			                {	
			                	JSONObject iplJson=json.getJSONObject("in_ipl");
			                	iplData.put("first_match",iplJson.getString("first_match"));
			                	iplData.put("last_match",iplJson.getString("last_match"));
			                	iplData.put("matches",iplJson.getString("matches"));
			                	iplData.put("highest_innings_score",iplJson.getString("highest_innings_score"));
			                	iplData.put("lowest_innings_score",iplJson.getString("lowest_innings_score"));
			                	iplData.put("average_innings_score",iplJson.getString("average_innings_score"));
			                	iplData.put("highest_individual_score",iplJson.getString("highest_individual_score"));
			                	iplData.put("best_bowling_analysis",iplJson.getString("best_bowling_analysis"));			                	
			                }
			                catch(Exception e)
			                {
			                	e.printStackTrace();
			                }		
			               // Sent even when every stats section failed; the screen then shows only
			               // the image, name, location and info rows.
			               handler.sendEmptyMessage(0);
						}
						catch(SocketException se)
						{
							handler.sendEmptyMessage(1);
						}						
						catch (Exception e) 
						{
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					}
		    });
			t.start();
	    }
	    
	    /**
	     * Runs on the UI thread from the handler. Info rows are added only for non-blank values,
	     * e.g. an ends of "  " trims to length 0 and is skipped; stats rows are added only for
	     * keys present in the map. Tables are filled IPL first, then one-day, then Test, each in a
	     * fixed field order.
	     */
	    void createVenueDetailScreen()
	    {
	    	try
	    	{
		        ImageView imgVenue = (ImageView) findViewById(R.id.imgVenue);
				imgVenue.setTag(imageUrl);
				ImageLoader imageLoader=new ImageLoader(this);
				imageLoader.DisplayImage(imageUrl,this,imgVenue);
				TextView tvVenueName = (TextView) findViewById(R.id.venueName);	
				tvVenueName.setText(name);
				TextView tvLocation = (TextView) findViewById(R.id.location);	
				tvLocation.setText(city+", "+country);
				if(ends.trim().length()>0)
		        	addRow(tblInfo, "Ends", ends);		        
		        if(capacity.trim().length()>0)
		        	addRow(tblInfo, "Capacity", capacity);		    
		        if(established.trim().length()>0)
		        	addRow(tblInfo, "Established", established);
				
		        if(iplData.containsKey("first_match"))
		        	addRow(tblIPLStats, "First Match", iplData.get("first_match"));
		        if(iplData.containsKey("highest_innings_score"))
					addRow(tblIPLStats, "Highest Innings Score", iplData.get("highest_innings_score"));
				if(iplData.containsKey("lowest_innings_score"))
					addRow(tblIPLStats, "Lowest Innings Score", iplData.get("lowest_innings_score"));
				if(iplData.containsKey("average_innings_score"))
					addRow(tblIPLStats, "Average Innings Score", iplData.get("average_innings_score"));
				if(iplData.containsKey("highest_individual_score"))
					addRow(tblIPLStats, "Highest Individual Score", iplData.get("highest_individual_score"));
				if(iplData.containsKey("best_bowling_analysis"))
					addRow(tblIPLStats, "Best Bowling Analysis", iplData.get("best_bowling_analysis"));
				
				
				if(odiData.containsKey("first_match"))
		        	addRow(tblOdiStats, "First Match", odiData.get("first_match"));
				if(odiData.containsKey("highest_innings_score"))
					addRow(tblOdiStats, "Highest Innings Score", odiData.get("highest_innings_score"));
				if(odiData.containsKey("lowest_innings_score"))
					addRow(tblOdiStats, "Lowest Innings Score", odiData.get("lowest_innings_score"));
				if(odiData.containsKey("average_innings_score"))
					addRow(tblOdiStats, "Average Innings Score", odiData.get("average_innings_score"));
				if(odiData.containsKey("highest_individual_score"))
					addRow(tblOdiStats, "Highest Individual Score", odiData.get("highest_individual_score"));
				if(odiData.containsKey("best_bowling_analysis"))
					addRow(tblOdiStats, "Best Bowling Analysis", odiData.get("best_bowling_analysis"));				
								
				if(testData.containsKey("first_match"))
					addRow(tblTestStats, "First Match", testData.get("first_match"));
				if(testData.containsKey("highest_innings_score"))
					addRow(tblTestStats, "Highest Innings Score", testData.get("highest_innings_score"));
				if(testData.containsKey("lowest_innings_score"))
					addRow(tblTestStats, "Lowest Innings Score", testData.get("lowest_innings_score"));
				if(testData.containsKey("average_innings_score"))
					addRow(tblTestStats, "Average Innings Score", testData.get("average_innings_score"));
				if(testData.containsKey("highest_individual_score"))
					addRow(tblTestStats, "Highest Individual Score", testData.get("highest_individual_score"));
				if(testData.containsKey("best_bowling_analysis"))
					addRow(tblTestStats, "Best Bowling Analysis", testData.get("best_bowling_analysis"));
	    	}
	    	catch(Exception e)
	    	{
	    		// Any exception stops filling at that point: rows already added stay, later ones
	    		// are not added, and only a stack trace is printed.
	    		e.printStackTrace();
	    	}
	    }
	    
	    /**
	     * Appends the label and then the value as two consecutive children of tbl, styled bold and
	     * plain; the 10-pixel bottom padding on the value separates one pair from the next.
	     */
	    public void addRow(TableLayout tbl, String name, String Value) 
	    {
			TableRow nameRow = new TableRow(this);
			nameRow.setLayoutParams(tableRowParams);	        
	        TextView tvName = new TextView(this);
	        tvName.setText(name);
	        tvName.setTextAppearance(this, R.style.textSmallBold);
	        tvName.setLayoutParams(paramName);
	        tbl.addView(tvName);
	        
	        TableRow valueRow = new TableRow(this);
			valueRow.setLayoutParams(tableRowParams);	        
	        TextView tvValue = new TextView(this);
	        tvValue.setText(Value);
	        tvValue.setTextAppearance(this, R.style.textSmall);
	        tvValue.setLayoutParams(paramValue);
	        tvValue.setPadding(0, 0, 0, 10);
	        tbl.addView(tvValue);
	    }
}
