/*
 * Shows a list of cricket venues fetched as a JSON array from a fixed feed, and opens a detail
 * screen for the tapped venue. onCreate shows a progress dialog and starts LoadVenueDetailData,
 * whose background thread builds a list of five-string rows, stores it in the static dataVenues,
 * then posts what 0 to handler; any exception posts what 1 instead. On the UI thread the handler
 * binds EfficientAdapter, which reads dataVenues directly, or shows the network error. Row clicks
 * index the same static list, so the row shown and the row clicked come from one source.
 */
package com.ixvevel.ipl.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmeLia.ConverseAd;
import com.ixvevel.ipl.util.Base;
import com.ixvevel.ipl.util.ImageLoader;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class Venue extends Base
{
	
	private ListView listVenues;
	private ProgressDialog progressDialog;
	/**
	 * Each inner list holds, in order: name, city, country, image URL and details URL; the adapter
	 * and the click listener read these by index, so the order set in LoadVenueDetailData must not
	 * change.
	 */
	private static ArrayList<ArrayList<String>> dataVenues;
	Bundle bundle;
	/**
	 * Adds a ConverseAd view as the first child of the footer layout.
	 */
	Runnable runAdd=new Runnable()
	{
		
		public void run() 
		{
			ConverseAd obConverseAd=new ConverseAd(Venue.this,"47","73");
			obConverseAd.setHorizontalGravity(Gravity.CENTER);
			LinearLayout llBody=(LinearLayout)findViewById(R.id.footer);
			llBody.addView(obConverseAd,0);		
		}
	};
    /**
     * Created on the UI thread in field initialisation, so messages from the loader thread are
     * handled on the UI thread. what 0 means data is ready, what 1 means the load failed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
        	// The dialog is cancelled for either outcome.
        	progressDialog.cancel();
        	if(msg.what == 0)
        	{
        		listVenues.setAdapter(new EfficientAdapter(Venue.this,dataVenues));
        		listVenues.invalidate();
        	}
        	else if(msg.what == 1)
        	{
        		showNetException();
        	}
        }
    };

    
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venue);
		progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Venues .... ");
		listVenues=(ListView)findViewById(R.id.listVenue);
		listVenues.setDivider(null);
		listVenues.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {		
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
		
				Intent intent=new Intent().setClass(getApplicationContext(),VenueDetail.class);
				// Index 4 is the details URL and index 3 the image URL; VenueDetail reads them
				// back under these same two keys.
				intent.putExtra("venue_details_url",dataVenues.get(position).get(4));
				intent.putExtra("image_id",dataVenues.get(position).get(3));
				startActivity(intent);
			}
		});
		progressDialog.show();
		LoadVenueDetailData();
		// onCreate already runs on the UI thread, so runAdd runs at once, while the load is still
		// in progress.
		runOnUiThread(runAdd);
	}
    
    /**
     * getCount and getView read the static dataVenues at call time rather than the constructor's
     * data argument, so they reflect whatever list that field holds when the list lays out.
     */
    private static class EfficientAdapter extends BaseAdapter 
    {
    	private LayoutInflater mInflater;	
    	private ImageLoader imageLoader;
        private Activity activity;
    	static class ViewHolder 
        {
    		TextView heading;
    		TextView caption;
    		ImageView img;
    	}
    	public  EfficientAdapter(Activity activity, ArrayList<ArrayList<String>> data) 
    	{
    		this.activity=activity;
    		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		imageLoader=new ImageLoader(activity.getApplicationContext());
    	}
    	public int getCount() 
    	{
    		return dataVenues.size();
    	}
    	/**
    	 * Returns the position itself, boxed, rather than the venue; code needing the venue must
    	 * index dataVenues.
    	 */
    	public Object getItem(int position) 
    	{    		
    		return position;
    	}

    	public long getItemId(int position) 
    	{
    		return  position;
    	}

    	/**
    	 * Inflates a fresh row on every call: heading from index 0, caption from city and country
    	 * joined by a comma, e.g. "Mumbai" and "India" give "Mumbai, India", and the image from
    	 * the URL at index 3.
    	 */
    	public View getView(int position, View convertView, ViewGroup parent)
    	{
    		ArrayList<String> venue=dataVenues.get(position);
    		View view=mInflater.inflate(R.layout.list_item2,null);
    		EfficientAdapter.ViewHolder holder=new ViewHolder();
    		holder.heading=(TextView)view.findViewById(R.id.heading);
    		holder.heading.setText(venue.get(0));
    		holder.caption=(TextView)view.findViewById(R.id.caption);
    		holder.caption.setText(venue.get(1)+", "+venue.get(2));
    		holder.img=(ImageView)view.findViewById(R.id.img);
    		holder.img.setTag(venue.get(3));
			imageLoader.DisplayImage(venue.get(3),activity,holder.img);
			view.setTag(holder);
    		return view;
    	}    	
    }
    
    /**
     * Fetches the venue feed on a new thread and reports back through handler. Any failure leads
     * to the network error message.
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
						// The list is built apart and replaces the shared one only once it is
						// whole, so a failed load or a second loader cannot leave it part filled.
						ArrayList<ArrayList<String>> venues=new ArrayList<ArrayList<String>>();
				    	URL url = new URL("http://cricket-feeds.example/IPL/feeds/venue.json");
						URLConnection urlConn = url.openConnection();
						InputStream inputStream = urlConn.getInputStream();
						BufferedInputStream bis = new BufferedInputStream(inputStream);
						// 50 is only the starting capacity; the buffer grows as bytes are appended
						// one at a time until read returns -1 at end of stream.
						ByteArrayBuffer buffer = new ByteArrayBuffer( 50 );
						for ( int current=0; (current=bis.read()) != -1; )
						{
						   buffer.append( (byte)current );
			            }
						bis.close();
						// Decodes with the platform default charset.
						String jsonString = new String( buffer.toByteArray() );
		                Log.i("Json Venue detail", jsonString);                
		                // The feed must be a JSON array of objects; a missing key in any one
		                // object throws, and the whole load fails with what 1 rather than skipping
		                // that venue.
		                JSONArray json = new JSONArray(jsonString);
		                for(int i=0;i<json.length();i++)
		                {
		                	JSONObject data=json.getJSONObject(i);
		                	ArrayList<String> dataVenue=new ArrayList<String>();
		                	dataVenue.add(data.getString("venue_name"));
		                	dataVenue.add(data.getString("venue_city"));
		                	dataVenue.add(data.getString("country"));
		                	dataVenue.add(data.getString("venue_image"));
		                	dataVenue.add(data.getString("venue_details_url"));
		                	
		                	venues.add(dataVenue);
		                }
		                // Assigned before the message is sent, so the handler sees the full list
		                // when it runs.
		                dataVenues=venues;
		               handler.sendEmptyMessage(0);
					}
					catch(SocketException se)
					{
						// A SocketException gets the same message as other errors, only without
						// the stack trace.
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
}
