/*
 * Loads the team list and shows one icon per team in a grid; tapping an icon opens that team's
 * detail screen. A worker thread downloads the teams JSON array and appends each entry's short
 * code, stats URL and squad URL to three vectors at the same index, then posts message 0; a
 * failure posts message 1. The main-thread handler closes the progress dialog and either sets
 * ImageAdapter on the grid or shows the network error. A grid tap at position p passes element p
 * of all three vectors to TeamDetail as its shortName, statUrl and squadUrl extras.
 */
package com.ixvevel.ipl.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmeLia.ConverseAd;
import com.ixvevel.ipl.util.Base;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeamList extends Base {
   
	
	/**
	 * The three vectors are parallel: index i of each describes the same team, in feed order. The
	 * adapter's count comes from shortCode.
	 */
	private Vector<String> shortCode = new Vector<String>();
	private Vector<String> statsUrl = new Vector<String>();
	private Vector<String> squadUrl = new Vector<String>();
	private GridView gridview;
	private ProgressDialog pd;

	
	private static final String mainFeed = "http://feeds.example/IPL/feeds/teams.json";

	 
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.teams);
	        pd=new ProgressDialog(this);
	        pd.setMessage("Loading Teams .... ");
	        
	       
	        gridview = (GridView) findViewById(R.id.gridTeams);
	        // Clicks can only happen once the adapter is set. The handler sets it only after the
	        // loop has filled all three vectors, so position always has an entry in each.
	        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	            	Intent intent = new Intent().setClass(getApplicationContext(), TeamDetail.class);
	            	intent.putExtra("shortName", shortCode.get(position));
	            	intent.putExtra("statUrl", statsUrl.get(position));
	            	intent.putExtra("squadUrl", squadUrl.get(position));
	            	startActivity(intent);
	            }
	        });
	       
	        
	        
	        // The dialog is shown before the load starts, and the handler closes it on either
	        // outcome.
	        pd.show();
	        LoadTeamListData();
	        
	        
	        // Runs at once because onCreate is already on the main thread; the ad view goes first
	        // in the footer.
	        runOnUiThread(runAdd);

	        
	    }
	 
	 
	 Runnable runAdd = new Runnable(){
			
			@Override
			public void run(){
				   ConverseAd obConverseAd=new ConverseAd(TeamList.this, "YOUR_SITE_ID", "YOUR_SECTION_ID");
			       obConverseAd.setHorizontalGravity(Gravity.CENTER);
			       final LinearLayout footer = (LinearLayout) findViewById(R.id.footer);
			       footer.addView(obConverseAd,0);
				
			}
		};
	 
	 

		/**
		 * The worker thread appends to the vectors. The main thread reads them only after message
		 * 0 arrives, when the adapter is created.
		 */
		public void LoadTeamListData(){
			
			Thread t = new Thread(new Runnable() {

		          public void run() {
		              try {
		                  URL url = new URL(mainFeed);
		                  URLConnection urlConn = url.openConnection();
		                  InputStream is = urlConn.getInputStream();
		                  BufferedInputStream bis = new BufferedInputStream(is);
		                  ByteArrayBuffer baf = new ByteArrayBuffer(50);
		                  int current = 0;
		                  while ((current = bis.read()) != -1) {
		                      baf.append((byte) current);
		                  }
		                  bis.close();
		                  
		                  /* Convert the Bytes read to a String. */
		                  
		                  
		                  String jsonString = new String(baf.toByteArray());
		                  Log.i("Json Venue detail",jsonString);
				          // A malformed entry stops the loop, and the catch below posts the
				          // network error.
				          JSONArray refJArrayTeams = new JSONArray(jsonString);

				      
				          
				          // For an array of two teams, index 0 of all three vectors comes from the
				          // first object and index 1 from the second.
				          for(int i=0;i<refJArrayTeams.length();i++){
				        	  JSONObject tempJSONObject = refJArrayTeams.getJSONObject(i);
				        	  
				        	  shortCode.add(tempJSONObject.getString("team_short_code"));
				        	  statsUrl.add(tempJSONObject.getString("stats_url"));
				        	  squadUrl.add(tempJSONObject.getString("squad_url"));
				        	  
				        	  
				          }
				          handler.sendEmptyMessage(0);

		                  
		                  

				          }
		              catch(SocketException e){handler.sendEmptyMessage(1);}
		              
				      catch(Exception e){e.printStackTrace();handler.sendEmptyMessage(1);}
				      
		              
		              
		          }
			});
		 t.start();
		}
	 
	 
	 Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	pd.cancel();
	        	// The adapter is created only now, so the grid stays empty while loading.
	        	if(msg.what==0)
	        	gridview.setAdapter(new ImageAdapter(TeamList.this));
	        	else if(msg.what==1)
	        		showNetException();
	        		
	    }
	 };
	    
	    
	    
	    

	    /**
	     * A non-static inner class, so it reads TeamList's shortCode vector and the teamIcons map
	     * directly. Its context is used only to create new image views.
	     */
	    public class ImageAdapter extends BaseAdapter {
	        private Context mContext;

	        public ImageAdapter(Context c) {
	            mContext = c;
	        }

	        public int getCount() {
	            return shortCode.size();
	        }

	        
	        /**
	         * Neither item nor id is used; the click listener reads the vectors by position.
	         */
	        public Object getItem(int position) {
	            return null;
	        }

	        public long getItemId(int position) {
	            return 0;
	        }

	        
	        public View getView(int position, View convertView, ViewGroup parent) {
	            ImageView imageView;
	            
	            // A new cell gets its size, centering and background once. A recycled cell keeps
	            // them, and only its image changes below.
	            if (convertView == null) {
	                imageView = new ImageView(mContext);
	                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,AbsListView.LayoutParams.WRAP_CONTENT));
	                imageView.setScaleType(ImageView.ScaleType.CENTER);
	                imageView.setBackgroundResource(R.drawable.itemnormal);
	                
	                
	            } else {
	                imageView = (ImageView) convertView;
	            }
	            
	            {
	            // The icon is always reset, falling back to the app icon for codes missing from
	            // teamIcons, so a recycled cell never shows the previous team's icon.
	            if(teamIcons.containsKey(shortCode.get(position)))
					imageView.setImageResource(teamIcons.get(shortCode.get(position)));
	            else
	            	imageView.setImageResource(R.drawable.app_icon);
	            }
	            
	            return imageView;
	        }
	        
	    }
		
}
