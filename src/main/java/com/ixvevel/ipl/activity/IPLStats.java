/*
 * Fetches a JSON stats feed on a background thread and shows the first five entries of each of
 * four record lists as rows in four tables. LoadIPLStats parses the four arrays into a fresh
 * DataStats, stores it in refDataStats, and sends message 0 to the handler. Any failure sends
 * message 1 instead. The handler runs on the UI thread, closes the progress dialog, and then
 * either builds all four tables in a fixed order or shows the network error from the base class.
 * onCreate shows the dialog before the load starts so that either outcome dismisses it.
 */
package com.ixvevel.ipl.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalmeLia.ConverseAd;
import com.ixvevel.ipl.datastorage.DataStats;
import com.ixvevel.ipl.util.Base;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class IPLStats extends Base {

	/**
	 * Each table is looked up by its own load method just before its rows are added, so these stay
	 * null until the handler receives message 0.
	 */
	private TableLayout tblHighestInningTotal;
	private TableLayout tblLowestInningTotal;
	private TableLayout tblHighestIndividualScore;
	private TableLayout tblTopBowlingAnalysis;
	
	/**
	 * Shared by every row built below; the 1-pixel bottom margin set in onCreate leaves a thin gap
	 * between consecutive rows.
	 */
	private TableLayout.LayoutParams tableRowParams;
	/**
	 * Shared by every cell; its weight of 1.0 splits a row's width equally, so a four-cell row
	 * gives each cell a quarter.
	 */
	private ViewGroup.LayoutParams paramText;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Null until the background thread has filled all four lists; only the load methods read it,
	 * and they run only after message 0.
	 */
	private DataStats refDataStats;
	
	/**
	 * Builds the ad view and inserts it at index 0 of the footer, so it comes before anything the
	 * layout already holds there.
	 */
	Runnable runAdd = new Runnable() {
		
		@Override
		public void run() {
			ConverseAd obConverseAd = new ConverseAd(IPLStats.this,"YOUR_CONVERSE_ID_1","YOUR_CONVERSE_ID_2"); 
	   		obConverseAd.setHorizontalGravity(Gravity.CENTER);
	   		// The footer only exists after setContentView(R.layout.stat_detail), which is why
	   		// onCreate runs this after inflating the layout.
	   		LinearLayout myLayout = (LinearLayout) findViewById(R.id.footer);
	   		myLayout.addView(obConverseAd,0);
		}
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       

		// Created here, shown below and cancelled in handleMessage, so it covers the whole network
		// load whether it succeeds or fails.
		progressDialog= new ProgressDialog(this);
		progressDialog.setMessage("Loading Stats .... ");
		setContentView(R.layout.stat_detail);
		//Parameters
		tableRowParams=new TableLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		tableRowParams.setMargins(0,0,0,1);
		
	
		paramText= new TableRow.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		
		progressDialog.show();
		
		// Returns at once after starting the download thread; the tables are filled later by the
		// handler, not here.
		LoadIPLStats();
		// onCreate already runs on the UI thread, so runOnUiThread executes the ad setup
		// immediately rather than queueing it.
		runOnUiThread(runAdd);
	   		
    }
    
    // Load the Highest batting Inning Score
    
    private void loadHighestBattingInning()
    {
    	tblHighestInningTotal = (TableLayout)findViewById(R.id.tblHighestInningTotal);
	
	    // Highest SCore
		
		int limit=Math.min(5,this.refDataStats.getHeighestInningScore().size());
    	
    	for(int i=0;i<limit;i++)
    	{
    		HashMap<String,String> highestInningScore = this.refDataStats.getHeighestInningScore().get(i);
    		
    		// Insert into a cell
    		TableRow tr = new TableRow(this); //Create row for table
    		tr.setLayoutParams(tableRowParams);
    		
    		// Adding Team Code
    		StringBuffer TeamCode = new StringBuffer();
    		// The team code is the first character plus the character after each space, e.g.
    		// "Alpha Beta Gammas" gives "ABG"; a name without spaces gives one letter.
    		TeamCode.append(highestInningScore.get("for").charAt(0));
    		for(int j=0;j<highestInningScore.get("for").length();j++)
    		{
    			if (highestInningScore.get("for").charAt(j) == ' ')
    				TeamCode.append(highestInningScore.get("for").charAt(j+1));
    			
    		}
    		TextView tv1 = new TextView(this);
    		tv1.setText(TeamCode);
    		tr.addView(tv1);
    		
    		// Total
    		TextView tv2 = new TextView(this);
    		// Combines two stored strings, e.g. Total "180" and Wickets "6" display as "180/6".
    		tv2.setText(highestInningScore.get("Total")+"/"+highestInningScore.get("Wickets"));
    		tr.addView(tv2);
    		
    		// Overs
    		TextView tv3 = new TextView(this);
    		tv3.setText(highestInningScore.get("overs"));
    		tr.addView(tv3);
    		
    		// Team Code
    		TeamCode = new StringBuffer();
    		TeamCode.append(highestInningScore.get("vs").charAt(0));
    		for(int j=0;j<highestInningScore.get("vs").length();j++)
    		{
    			if (highestInningScore.get("vs").charAt(j) == ' ')
    				TeamCode.append(highestInningScore.get("vs").charAt(j+1));
    			
    		}

    		TextView tv4 = new TextView(this);
    		tv4.setText(TeamCode);
    		tr.addView(tv4);
    		
    		// The row joins the table before its cells are styled; colour, gravity and layout
    		// params set afterwards still apply to the cells in place.
    		tblHighestInningTotal.addView(tr);
    		
    		tv1.setTextColor(getResources().getColor(R.color.white));
    		tv2.setTextColor(getResources().getColor(R.color.white));
    		tv3.setTextColor(getResources().getColor(R.color.white));
    		tv4.setTextColor(getResources().getColor(R.color.white));
    		
    		// The team-code column keeps the default gravity while the other three columns are
    		// centred.
    		tv2.setGravity(Gravity.CENTER);
    		tv3.setGravity(Gravity.CENTER);
    		tv4.setGravity(Gravity.CENTER);
    		
    		tv1.setLayoutParams(paramText);
    		tv2.setLayoutParams(paramText);
    		tv3.setLayoutParams(paramText);
    		tv4.setLayoutParams(paramText);
    		
    	}    	
    }
    
    private void loadLowestBattingInning()
    {
    	// Same layout as the highest innings table, filled from the lowest innings list.
    	tblLowestInningTotal = (TableLayout)findViewById(R.id.tblLowestInningTotal);
    	
        // Uses the same five-row cap and the same column order (team, total/wickets, overs,
        // opponent) as the highest innings table.
        int limit=Math.min(5,this.refDataStats.getLowestInningScore().size());
    	
    	for(int i=0;i<limit;i++)
    	{
    		HashMap<String,String> lowestInningScore = this.refDataStats.getLowestInningScore().get(i);
    		
    		// Insert into a cell
    		TableRow tr = new TableRow(this); //Create row for table
    		tr.setLayoutParams(tableRowParams);
    		
    		// Adding Team Code
    		StringBuffer TeamCode = new StringBuffer();
    		TeamCode.append(lowestInningScore.get("for").charAt(0));
    		for(int j=0;j<lowestInningScore.get("for").length();j++)
    		{
    			if (lowestInningScore.get("for").charAt(j) == ' ')
    				TeamCode.append(lowestInningScore.get("for").charAt(j+1));
    			
    		}
    		TextView tv1 = new TextView(this);
    		tv1.setText(TeamCode);
    		tr.addView(tv1);
    		
    		// Total
    		TextView tv2 = new TextView(this);
    		tv2.setText(lowestInningScore.get("Total")+"/"+lowestInningScore.get("Wickets"));
    		tr.addView(tv2);
    		
    		// Overs
    		TextView tv3 = new TextView(this);
    		tv3.setText(lowestInningScore.get("overs"));
    		tr.addView(tv3);
    		
    		// Team Code
    		TeamCode = new StringBuffer();
    		TeamCode.append(lowestInningScore.get("vs").charAt(0));
    		for(int j=0;j<lowestInningScore.get("vs").length();j++)
    		{
    			if (lowestInningScore.get("vs").charAt(j) == ' ')
    				TeamCode.append(lowestInningScore.get("vs").charAt(j+1));
    		}
    		
    		TextView tv4 = new TextView(this);
    		tv4.setText(TeamCode);
    		tr.addView(tv4);
    		
    		tblLowestInningTotal.addView(tr);
    		
    		tv1.setTextColor(getResources().getColor(R.color.white));
    		tv2.setTextColor(getResources().getColor(R.color.white));
    		tv3.setTextColor(getResources().getColor(R.color.white));
    		tv4.setTextColor(getResources().getColor(R.color.white));

    		tv2.setGravity(Gravity.CENTER);
    		tv3.setGravity(Gravity.CENTER);
    		tv4.setGravity(Gravity.CENTER);
    		
    		
    		tv1.setLayoutParams(paramText);
    		tv2.setLayoutParams(paramText);
    		tv3.setLayoutParams(paramText);
    		tv4.setLayoutParams(paramText);
    		
    	}    	
    	
    }
    
    private void loadHighestIndividualScore()
    {
    	tblHighestIndividualScore=(TableLayout)findViewById(R.id.tblHighestIndividualScore);
    
    	// Only the name, team, runs and opponent columns are shown; balls faced, sixes, strike
    	// rate, date and venue are parsed but not displayed.
    	int limit=Math.min(5,this.refDataStats.getTopRuns().size());
	
    	for(int i=0;i<limit;i++)
    	{
    	
    		HashMap<String,String> topRuns = this.refDataStats.getTopRuns().get(i);
    		
    		TableRow tr = new TableRow(this); //Create row for table
    		tr.setLayoutParams(tableRowParams);

    		// Name
    		String name=topRuns.get("name").trim();
    		// A multi-word name shrinks to its first letter plus everything from the last space,
    		// e.g. "Anil Ravi Kumar" becomes "A Kumar"; single-word names are shown unchanged.
    		if (name.contains(" "))
    			name = name.charAt(0)+name.substring(name.lastIndexOf(" "));
    		TextView tv1 = new TextView(this);
    		tv1.setText(name);
    		tr.addView(tv1);
    		
    		//Adding Team Code
    		StringBuffer TeamCode = new StringBuffer();
    		TeamCode.append(topRuns.get("for").charAt(0));
    		for(int j=0;j<topRuns.get("for").length();j++)
    		{
    			if (topRuns.get("for").charAt(j) == ' '){
    				TeamCode.append(topRuns.get("for").charAt(j+1));
    				
    			}
    			
    		}
    		
    		TextView tv2 = new TextView(this);
    		tv2.setText(TeamCode);
    		tr.addView(tv2);
    		
		

    		// Score
    		TextView tv3 = new TextView(this);
    		tv3.setText(topRuns.get("Runs"));
    		tr.addView(tv3);
    		
    		
    		// Team Code
    		TeamCode = new StringBuffer();
    		TeamCode.append(topRuns.get("vs").charAt(0));
    		for(int j=0;j<topRuns.get("vs").length();j++)
    		{
    			if (topRuns.get("vs").charAt(j) == ' '){
    				TeamCode.append(topRuns.get("vs").charAt(j+1));
    				
    			}
    			
    		}

    		TextView tv4 = new TextView(this);
    		tv4.setText(TeamCode);
    		tr.addView(tv4);
    		
    		tblHighestIndividualScore.addView(tr);
    		
    		tv1.setTextColor(getResources().getColor(R.color.white));
    		tv2.setTextColor(getResources().getColor(R.color.white));
    		tv3.setTextColor(getResources().getColor(R.color.white));
    		tv4.setTextColor(getResources().getColor(R.color.white));

    		tv2.setGravity(Gravity.CENTER);
    		tv3.setGravity(Gravity.CENTER);
    		tv4.setGravity(Gravity.CENTER);
    		
    		tv1.setLayoutParams(paramText);
    		tv2.setLayoutParams(paramText);
    		tv3.setLayoutParams(paramText);
    		tv4.setLayoutParams(paramText);
    	}

    	
    }
    
    private void loadBestBolingAnalysis()
    {
    	
    	tblTopBowlingAnalysis=(TableLayout)findViewById(R.id.tblBestBowlingAnalysis);
		
    	// Each bowling row has seven cells, so paramText's equal weights give each one a seventh
    	// of the width.
    	int limit=Math.min(5,this.refDataStats.getTopBowlers().size());
    	
    	for(int i=0;i<limit;i++)
    	{ 
    		HashMap<String,String> topBowler = this.refDataStats.getTopBowlers().get(i);
    		
    		TableRow tr = new TableRow(this); //Create row for table
    		tr.setLayoutParams(tableRowParams);

    		// Name
    		String name=topBowler.get("bowler").trim();
    		// Bowler names are shortened the same way as batsmen, e.g. "Anil Ravi Kumar" becomes
    		// "A Kumar".
    		if (name.contains(" "))
    			name = name.charAt(0)+name.substring(name.lastIndexOf(" "));
    		TextView tv1 = new TextView(this);
    		tv1.setText(name);
    		tr.addView(tv1);
    		
    		
    		//Adding Team Code
    		StringBuffer TeamCode = new StringBuffer();
    		TeamCode.append(topBowler.get("for").charAt(0));
    		for(int j=0;j<topBowler.get("for").length();j++)
    		{
    			if (topBowler.get("for").charAt(j) == ' '){
    				TeamCode.append(topBowler.get("for").charAt(j+1));
    				
    			}
    			
    		}
    		
    		TextView tv2 = new TextView(this);
    		tv2.setText(TeamCode);
    		tr.addView(tv2);


    		// Total Overs
    		TextView tv3 = new TextView(this);
    		// The overs, maidens, runs and wickets columns display the feed's O, M, R and W
    		// strings unchanged.
    		tv3.setText(topBowler.get("O"));
    		tr.addView(tv3);
    		
    		// Maiden Overs
    		TextView tv4 = new TextView(this);
    		tv4.setText(topBowler.get("M"));
    		tr.addView(tv4);
    		
    		// Run Given 
    		TextView tv5 = new TextView(this);
    		tv5.setText(topBowler.get("R"));
    		tr.addView(tv5);

    		// Wicket taken
    		TextView tv6 = new TextView(this);
    		tv6.setText(topBowler.get("W"));
    		tr.addView(tv6);
    		
    		// Team Code
    		TeamCode = new StringBuffer();
    		TeamCode.append(topBowler.get("vs").charAt(0));
    		for(int j=0;j<topBowler.get("vs").length();j++)
    		{
    			if (topBowler.get("vs").charAt(j) == ' '){
    				TeamCode.append(topBowler.get("vs").charAt(j+1));
    				
    			}
    			
    		}

    		TextView tv7 = new TextView(this);
    		tv7.setText(TeamCode);
    		tr.addView(tv7);
    		
    		tblTopBowlingAnalysis.addView(tr);
    		
    		// Only the first four cells get an explicit white colour here; tv5 to tv7 keep the
    		// default text colour.
    		tv1.setTextColor(getResources().getColor(R.color.white));
    		tv2.setTextColor(getResources().getColor(R.color.white));
    		tv3.setTextColor(getResources().getColor(R.color.white));
    		tv4.setTextColor(getResources().getColor(R.color.white));

    		tv2.setGravity(Gravity.CENTER);
    		tv3.setGravity(Gravity.CENTER);
    		tv4.setGravity(Gravity.CENTER);
    		tv5.setGravity(Gravity.CENTER);
    		tv6.setGravity(Gravity.CENTER);
    		tv7.setGravity(Gravity.CENTER);
    		
    		tv1.setLayoutParams(paramText);
    		tv2.setLayoutParams(paramText);
    		tv3.setLayoutParams(paramText);
    		tv4.setLayoutParams(paramText);
    		tv5.setLayoutParams(paramText);
    		tv6.setLayoutParams(paramText);
    		tv7.setLayoutParams(paramText);
    		
    	}
    	
    }
	/**
	 * Runs on the thread that created the activity, so the tables are built on the UI thread. what
	 * 0 means the stats were loaded into refDataStats; what 1 means the load failed.
	 */
	Handler handler=new Handler()
	{

		

		// Runs once per message from the download thread; messages other than 0 and 1 only close
		// the dialog.
		@Override
		public void handleMessage(Message msg) {
			
			progressDialog.cancel();
			if (msg.what==0){
				try
				{
					
		    		// The tables are built in this order inside one try block, so an exception
		    		// ends the remaining tables while rows already added stay visible.
		    		loadHighestBattingInning();
		    		loadLowestBattingInning();
		    		loadHighestIndividualScore();
		    		loadBestBolingAnalysis();
					
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (msg.what==1)
			{
				try
				{
					// Failures reach this branch either from the network or from a malformed feed,
					// and both get the same error display.
					showNetException();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
	
		}
		
		
	};
    /**
     * Starts one download thread per call and returns immediately; the results arrive only through
     * the handler messages.
     */
    public void LoadIPLStats()
    {
   	 
    	// Filled entirely on the worker thread and published to refDataStats only after all four
    	// arrays parse, so the UI never sees a partly built object.
    	final DataStats  refIPLStats =new DataStats();
	   	 
    	Thread t=new Thread(new Runnable() {
		
			@Override
			public void run() {
				

				try {
					URL url = new URL("http://stats.example/IPL/feeds/stats.php"); 
					URLConnection ucon = url.openConnection();
					InputStream is = ucon.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);

					/*
					 * Read bytes to the Buffer until there is nothing more to read(-1).
					 */
					ByteArrayBuffer baf = new ByteArrayBuffer(50);
					int current = 0;
					// Reads one byte per call through the buffered stream until end of stream
					// (-1); the byte buffer starts at 50 and grows as bytes are appended.
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					bis.close();
		        
					// Decodes the bytes with the platform default charset.
					String jsonString=new String(baf.toByteArray());
		       
					Log.i("Json team detail",jsonString);
		        
					// getJSONArray and getString throw if a key is missing, which skips the rest
					// of parsing and ends in the generic catch that sends message 1.
					JSONObject obj = new JSONObject(jsonString);
		         // Highest INning SCore
					JSONArray  arrayHighestInningScore=obj.getJSONArray("higest_innings_scores");
					// Each array element is copied into its own String map; every key listed is
					// required, including ones the tables never show.
					for(int i=0;i<arrayHighestInningScore.length();i++)
					{
			        	
			        	
			        		JSONObject temp = arrayHighestInningScore.getJSONObject(i);
			            
			        		HashMap<String, String> item = new HashMap<String, String>();
			            
			        		item.put("Total", temp.getString("Total"));
			        		item.put("Wickets", temp.getString("Wickets"));
			        		item.put("overs", temp.getString("overs"));
			        		item.put("for", temp.getString("for"));
			        		item.put("vs", temp.getString("vs"));
			        		item.put("matchdate", temp.getString("matchdate"));
			        		item.put("venue", temp.getString("venue"));
			        		item.put("matchresult", temp.getString("matchresult"));
			        		
			        		refIPLStats.getHeighestInningScore().add(item);
			            
					   
					}
					// Lowest Inning  SCore
					JSONArray  arrayLowestInningScore=obj.getJSONArray("lowest_innings_scores");
					for(int i=0;i<arrayLowestInningScore.length();i++)
					{
			        	
			        	
			        		JSONObject temp = arrayLowestInningScore.getJSONObject(i);
			            
			        		HashMap<String, String> item = new HashMap<String, String>();
			            
			        		item.put("Total", temp.getString("Total"));
			        		item.put("Wickets", temp.getString("Wickets"));
			        		item.put("overs", temp.getString("overs"));
			        		item.put("for", temp.getString("for"));
			        		item.put("vs", temp.getString("vs"));
			        		item.put("matchdate", temp.getString("matchdate"));
			        		item.put("venue", temp.getString("venue"));
			        		item.put("matchresult", temp.getString("matchresult"));
			        		
			        		refIPLStats.getLowestInningScore().add(item);
			            
					   
					}
					
					// Top Highest INdividual Score
					
					JSONArray  arrayTopRuns=obj.getJSONArray("top_runs");
					for(int i=0;i<arrayTopRuns.length();i++)
					{
			        	
			        	
			        		JSONObject temp = arrayTopRuns.getJSONObject(i);
			            
			        		HashMap<String, String> item = new HashMap<String, String>();
			            
			        		item.put("name", temp.getString("name"));
			        		item.put("Runs", temp.getString("Runs"));
			        		item.put("BallsFaces", temp.getString("BallsFaces"));
			        		item.put("for", temp.getString("for"));
			        		item.put("vs", temp.getString("vs"));
			        		item.put("matchdate", temp.getString("matchdate"));
			        		item.put("venue", temp.getString("venue"));
			        		item.put("sixes", temp.getString("sixes"));
			        		item.put("SR", temp.getString("SR"));
			        		
			        		refIPLStats.getTopRuns().add(item);
			            
					   
					}
					
				// Top Bowlers Analysis Analysis	
					
					JSONArray  arrayTopBowlers=obj.getJSONArray("top_bowlers");
					for(int i=0;i<arrayTopBowlers.length();i++)
					{
			        	
			        		JSONObject temp = arrayTopBowlers.getJSONObject(i);
			            
			        		HashMap<String, String> item = new HashMap<String, String>();
			            
			        		item.put("bowler", temp.getString("bowler"));
			        		item.put("for", temp.getString("for"));
			        		item.put("vs", temp.getString("vs"));
			        		item.put("O", temp.getString("O"));
			        		item.put("M", temp.getString("M"));
			        		item.put("R", temp.getString("R"));
			        		item.put("W", temp.getString("W"));
			        		item.put("avg", temp.getString("avg"));
			        		item.put("eco", temp.getString("eco"));
			        		item.put("sr", temp.getString("sr"));
			        		item.put("date", temp.getString("date"));
			        		item.put("venue", temp.getString("venue"));
			        		
			        		refIPLStats.getTopBowlers().add(item);
			            
					   
					}
					// Assigned only after all four lists are complete; message 0 is sent
					// afterwards so the handler always reads the finished object.
					refDataStats=refIPLStats;
				    handler.sendEmptyMessage(0);
				}
				catch(SocketException e) {
					
					// A socket failure sends message 1 without printing a stack trace; every other
					// exception is printed first and then reported the same way.
					handler.sendEmptyMessage(1);
					
				}
		        catch (Exception e) {
					
					
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}

		});
		t.start();
	
        
    }

    
}
