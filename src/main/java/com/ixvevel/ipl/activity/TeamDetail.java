/*
 * Displays one team's statistics and squad from the shortName, statUrl and squadUrl extras.
 * onCreate shows a progress dialog and wires the stats header, the player list and the ad footer.
 * It then starts LoadTeamDetailData, whose worker thread fills a fresh DataTeamDetail from the
 * stats and squad JSON and publishes it in refDataTeamDetail. The main-thread handler closes the
 * dialog. For message 0 it sets the team icon, adds rows for each non-blank stat through addStat
 * and binds the players to EfficientAdapter; message 1 shows the network error. Tapping the stats
 * header toggles the table, and tapping a player opens PlayerDetails.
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalmeLia.ConverseAd;
import com.ixvevel.ipl.datastorage.DataTeamDetail;
import com.ixvevel.ipl.util.Base;
import com.ixvevel.ipl.util.ImageLoader;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeamDetail extends Base {
	
	/**
	 * True while the stats table is expanded. Only the click listener flips it; the focus listener
	 * reads it so that it only ever collapses the table.
	 */
	private boolean isStatsVisible = true;
	/**
	 * Every stat TextView shares these. With weight 1, each row's single TextView takes the row's
	 * spare width.
	 */
	private ViewGroup.LayoutParams  paramValue,paramName;
	/**
	 * Every stat row shares these: full width and wrapped height, with the 1-pixel bottom margin
	 * set in onCreate.
	 */
	private TableLayout.LayoutParams tableRowParams;

	private String shortName,statUrl,squadUrl;
	Bundle b;
	private ProgressDialog pd;
	private LinearLayout layoutStats;
	private ImageView statsClick,iconTeam;
	private TableLayout statsTable;
	private ListView listPlayers;
	/**
	 * The worker thread sets this only after both downloads and the whole player loop finish, so
	 * the handler and the click listener see a complete player list. It stays null until then.
	 */
	private DataTeamDetail refDataTeamDetail;
	
	
	
	/**
	 * Creates an ad view and inserts it at index 0 of the footer, ahead of any views the layout
	 * already places there. It is posted from onCreate, which already runs on the main thread, so
	 * it runs at once after the layout is set.
	 */
	Runnable runAdd = new Runnable(){
		
		@Override
		public void run(){
			   ConverseAd obConverseAd=new ConverseAd(TeamDetail.this, "YOUR_SITE_ID", "YOUR_SECTION_ID");
		       obConverseAd.setHorizontalGravity(Gravity.CENTER);
		       final LinearLayout footer = (LinearLayout) findViewById(R.id.footer);
		       footer.addView(obConverseAd,0);
			
		}
	};
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		// The dialog is shown before the layout is set and stays up until the handler receives a
		// message.
		pd = new ProgressDialog(this);
		pd.setMessage("Loading Team Detail .... ");
		pd.show();
		
		setContentView(R.layout.team_detail);
		
		layoutStats=(LinearLayout)findViewById(R.id.layoutStats);
		layoutStats.setOnClickListener(listener);
		
		shortName = getIntent().getStringExtra("shortName");
		statUrl =getIntent().getStringExtra("statUrl");
		squadUrl =getIntent().getStringExtra("squadUrl");
		
		statsClick = (ImageView)findViewById(R.id.statsClick);
		iconTeam = (ImageView)findViewById(R.id.teamIcon);
		statsTable = (TableLayout)findViewById(R.id.tblStats);
		
		tableRowParams =new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
		tableRowParams.setMargins(0, 0, 0, 1);
		paramValue = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT, 1f); 
		paramName = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT, 1f); 

		listPlayers = (ListView)findViewById(R.id.listPlayers);
		TextView header = new TextView(this);
		header.setTextAppearance(getApplicationContext(), android.R.style.TextAppearance_Medium);
		header.setText("Players");
		header.setGravity(Gravity.CENTER);
		// The header takes list position 0, which shifts each player's list position one above its
		// index in the player vector.
		listPlayers.addHeaderView(header);
		listPlayers.setDivider(null);
		listPlayers.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
			Intent intent = new Intent().setClass(getApplicationContext(), PlayerDetails.class);
			
		
			// position 0 is the "Players" header view
			if(position!=0){
				// For example, tapping the third player row arrives as position 3 and reads
				// element 2 of the player vector. The raw list position, header included, is
				// passed on as well.
				intent.putExtra("playerId", refDataTeamDetail.getPlayers().get(position-1).get("playerid"));
				intent.putExtra("playerName", refDataTeamDetail.getPlayers().get(position-1).get("playersname"));
				intent.putExtra("position", position);
				startActivity(intent);
			}
				
				
			}
			
			
		});
		// Any focus change of the list, gained or lost, collapses an expanded stats table by
		// sending the stats layout through the click listener. The visibility check stops it from
		// expanding a collapsed table.
		listPlayers.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				System.out.println(" hasfocus "+hasFocus);
				if(isStatsVisible)
				listener.onClick(layoutStats);
				
				
			}
			
			
		});
		// Starts the background load and returns at once. The views above must already be found,
		// because the handler uses them when the result arrives.
		LoadTeamDetailData(shortName,statUrl,squadUrl);
		
		runOnUiThread(runAdd);
		
		
		
		
		
		
}
	
	
	 Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	// The dialog closes for either message.
	        	pd.cancel();
	        	if(msg.what==0){
	        		
	        	try{
	        		
	        	
	        	// A team with no entry in teamIcons keeps whatever image the layout gives the icon
	        	// view.
	        	if(teamIcons.containsKey(shortName))
					iconTeam.setImageResource(teamIcons.get(shortName));
	        	
	        	// A stat is added only if its text is non-blank, so a stat the feed leaves empty
	        	// produces no rows. Only these four stats are shown, although the worker stores
	        	// more.
	        	if(refDataTeamDetail.getFirstTTwentyMatch().trim().length()>0)
	        		addStat("First T20 Match", refDataTeamDetail.getFirstTTwentyMatch());
	            if(refDataTeamDetail.getMathcesWon().trim().length()>0)
					addStat("Matches Won", refDataTeamDetail.getMathcesWon());
	            if(refDataTeamDetail.getMatchesLost().trim().length()>0)
					addStat("Matches Lost", refDataTeamDetail.getMatchesLost());
	            if(refDataTeamDetail.getHighestIndividualScore().trim().length()>0)
					addStat("Highest Individual Score", refDataTeamDetail.getHighestIndividualScore());
	        	
			
				listPlayers.setAdapter(new EfficientAdapter(TeamDetail.this,refDataTeamDetail.getPlayers()));		
	        	}
	        	catch(Exception e){e.printStackTrace();}
	        	}
	        	else if(msg.what==1){
	        		showNetException();
	        	}
	        	
	    }
	 };
		
		/**
		 * Static, so it holds no hidden reference to TeamDetail. It reads the player maps by list
		 * position, using the playersname and thumbid keys that the squad parser writes.
		 */
		private static class EfficientAdapter extends BaseAdapter {
			private LayoutInflater mInflater;
			private Vector<HashMap<String, String>> players;
			private ImageLoader imageLoader;
			private Activity activity;
			public EfficientAdapter(Activity a,Vector<HashMap<String, String>> vectorPlayers) {

				activity=a;
				players = vectorPlayers;
				mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				imageLoader=new ImageLoader(activity.getApplicationContext());
			}

			public int getCount() {
				return players.size();
			}

			/**
			 * Returns the position itself rather than the player map. The click listener indexes
			 * the player vector directly instead.
			 */
			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// A new row is inflated and its child views are looked up once. A recycled row
				// brings its ViewHolder back through its tag, which is set at the end of every
				// call.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.list_item2, null);
					holder = new ViewHolder();
					holder.heading = (TextView) convertView.findViewById(R.id.heading);
					holder.caption = (TextView) convertView.findViewById(R.id.caption);
					holder.img=(ImageView)convertView.findViewById(R.id.img);
					
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				holder.heading.setText(players.get(position).get("playersname"));
				holder.caption.setText(players.get(position).get("skill"));
				// The thumbnail id is stored on the image view before the load is requested. It is
				// overwritten each time the view is reused for another player.
				holder.img.setTag(players.get(position).get("thumbid"));
				imageLoader.DisplayImage(players.get(position).get("thumbid"), activity, holder.img);
				

				convertView.setTag(holder);

				return convertView;
			}

			static class ViewHolder {
				TextView heading,caption;
				
				ImageView img;
			}
		}
		
		
		/**
		 * Appends two single-cell rows to the stats table: the name in heading style, then the
		 * value in small style with 10 pixels of bottom padding that separates it from the next
		 * stat. The handler calls it on the main thread, after onCreate has found the table.
		 */
		public void addStat(String statName,String statVaule){
			
			TableRow tr = new TableRow(this);
			tr.setLayoutParams(tableRowParams);
			TextView tvName= new TextView(this);
			
			tvName.setText(statName);
			tvName.setTextAppearance(this, R.style.textHeading);
			
			tvName.setLayoutParams(paramName);
			tr.addView(tvName);
			statsTable.addView(tr);
			
			TableRow tr2= new TableRow(this);
			tr2.setLayoutParams(tableRowParams);
			TextView tvValue = new TextView(this);
			tvValue.setText(statVaule);
			tvValue.setTextAppearance(this, R.style.textSmall);
			tvValue.setLayoutParams(paramValue);
			tr2.addView(tvValue);
			tr2.setPadding(0, 0, 0, 10);
			statsTable.addView(tr2);
			
			
		}
		
		
		/**
		 * Both downloads run one after the other on one worker thread. A stats failure still posts
		 * message 0, and the squad step runs anyway. A failure of the squad step posts message 1.
		 */
		public void LoadTeamDetailData(final String ShortName,final String statUrl,final String squadUrl){
			

			// Created once per load and filled by both steps. The handler only sees it after the
			// squad step succeeds.
			final DataTeamDetail refTeamDetail=new DataTeamDetail();
			
			System.out.println(" shortname "+ShortName);
			Thread t = new Thread(new Runnable() {

		          public void run() {
		              try {
		                  URL url = new URL(statUrl);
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
		                  Log.i("Json stats",jsonString);
				          JSONObject jsonObj = new JSONObject(jsonString);
				          
				          refTeamDetail.setShortCode(ShortName);
				          refTeamDetail.setFirstTTwentyMatch(jsonObj.getString("first_ttwenty_match"));
				          // in_ipl is read as text and parsed again into its own object, and the
				          // fields below are looked up in that nested object. Any missing key
				          // throws and skips the remaining setters.
				          JSONObject jsonsub = new JSONObject(jsonObj.getString("in_ipl"));
				          
				          refTeamDetail.setMatchesPlayed(jsonsub.getString("matches_played"));
				          refTeamDetail.setMathcesWon(jsonsub.getString("matches_won"));
				          refTeamDetail.setMatchesLost(jsonsub.getString("matches_lost"));
				          refTeamDetail.setMatchesTied(jsonsub.getString("matches_tied"));
				          refTeamDetail.setNoResult(jsonsub.getString("no_result"));
				          refTeamDetail.setTopBatsman(jsonsub.getString("top_batsman"));
				          refTeamDetail.setTopBowler(jsonsub.getString("top_bowler"));
				          refTeamDetail.setHighestIndividualScore(jsonsub.getString("highest_individual_score"));
				          refTeamDetail.setBestBowlingAnalysis(jsonsub.getString("best_bowling_analysis"));
				          
		                  
		                  
				          

				          }
				      
				          
				      catch(Exception e){e.printStackTrace();handler.sendEmptyMessage(0);}
		              
		              
		              ///////////////////////////////////////Squad data
		              try {
		                  URL url = new URL(squadUrl);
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
		                  Log.i("squad url",squadUrl);
		                  Log.i("Squad Json",jsonString);
				          JSONObject jsonObj = new JSONObject(jsonString);
				          JSONArray	refJArrayMatch = jsonObj.getJSONArray("player");
				          // Each player becomes a map with exactly the keys playerid, playersname
				          // and thumbid, which the adapter and the click listener read back.
				          for(int i=0;i<refJArrayMatch.length();i++){
				        	  JSONObject tempJSONObject = refJArrayMatch.getJSONObject(i);
				        	  HashMap<String, String> tempMap = new HashMap<String, String>();
					        		tempMap.put("playerid", tempJSONObject.getString("playerid"));
					        		tempMap.put("playersname", tempJSONObject.getString("playersname"));
					        		tempMap.put("thumbid", tempJSONObject.getString("thumbid"));
					        		refTeamDetail.getPlayers().add(tempMap);
				          }
				        	 
				          // Published only after every player is added. Message 0 is posted
				          // afterwards, so the handler reads the finished object.
				          refDataTeamDetail = refTeamDetail;
				          handler.sendEmptyMessage(0);
				          

				          }
		              catch(SocketException e){handler.sendEmptyMessage(1);}
				      catch(Exception e){e.printStackTrace();handler.sendEmptyMessage(1);}
		              
		              
		              
		          }
			});
		 t.start();
		}
		
		 View.OnClickListener listener = new View.OnClickListener() {
			   public void onClick(View v) {
			     // Only the stats layout is handled. Each call flips the table between shown and
			     // hidden and swaps the arrow image to expand or collapse to match.
			     if(v.equals(layoutStats)){
			    	 
			    	 if(isStatsVisible){
			    		 statsClick.setImageResource(R.drawable.expand);
			    		 statsTable.setVisibility(View.GONE);
			    		 isStatsVisible=false;
			    	 }
			    	 else{
			    		 statsClick.setImageResource(R.drawable.collapse);
			    		 statsTable.setVisibility(View.VISIBLE);
			    		 isStatsVisible=true;
			    	 }
			     }
			   }
			 };
}
