/*
 * Shows the splash layout while a worker thread pauses briefly, downloads the match calendar and
 * rebuilds the shared Schedule.vectorSchedule list from it. Each calendar entry becomes a
 * DataSchedule whose status and winner come from the feed fields. An entry flagged live also sets
 * the live flag, the team codes and the match file. When loading returns, the worker posts an
 * empty message. The handler then runs on the main thread: it opens LiveScore with that match file
 * if a live match was found, otherwise Schedule, and finishes the splash so it leaves the back
 * stack.
 */
package com.ixvevel.ipl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixvevel.ipl.datastorage.DataSchedule;
import com.ixvevel.ipl.util.Base;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class Splash extends Base {
    private Thread splashThread;
    public static final String apiUrl ="http://feeds.example/worldcup/feeds";
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        
        // The wait and the calendar download run on a worker thread, which then posts a message,
        // so the activity can be created and drawn while the calendar loads.
        splashThread = new Thread(new Runnable(){
			@Override
			public void run() {
				  try {
					  
	                    Thread.sleep(200);
	                    // The flag is reset before loading, so only a live entry in this download
	                    // can route to LiveScore. loadSchedule catches its own errors, so a failed
	                    // download still reaches the message below with the flag false.
	                    isLive=false;
	                    loadSchedule();
	                    handler.sendEmptyMessage(0);
	                } catch(Exception e){
	                    e.printStackTrace();
	                }
				
			}
        	
        });
       
        splashThread.start();
        
    }
    
    /**
     * Runs on the main thread once the worker thread has loaded the calendar.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// isLive is true here only if the download held an entry whose live field is "1". With
        	// several such entries, liveMatchFile and the team codes hold the last one's values.
        	if(isLive){
        			Intent intent = new Intent().setClass(Splash.this, LiveScore.class);
        			intent.putExtra("matchFile", liveMatchFile);
    				startActivity(intent);
        	}
        	else{
        			Intent intent = new Intent().setClass(Splash.this, Schedule.class);
        			startActivity(intent);
        	}
        	
				try {
					Splash.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
        }
    };

    
    
    
    /**
     * Reads the whole response one byte at a time into a growable buffer that starts at 50 bytes,
     * and decodes it with the platform default charset. The list is cleared only after the
     * download succeeds, so a network failure keeps the previous entries. A missing key in any
     * entry stops parsing and leaves only the entries added before it.
     */
    private void loadSchedule(){
    	
    	
		  try{
              URL url = new URL("http://feeds.example/IPL/feeds/calendar.json");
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
              
              Schedule.vectorSchedule.clear();
              String jsonString = new String(baf.toByteArray());
              JSONObject jsonObj = new JSONObject(jsonString);
              JSONArray jsonArray = jsonObj.getJSONArray("matchList");
              
              for(int i=0;i<jsonArray.length();i++){
                     
                  DataSchedule ds = new DataSchedule();
                  JSONObject jsonObjMatch = jsonArray.getJSONObject(i);
                  
                  String matchStatus="";
                  // Status precedence is live first; then a non-blank winner id gives previous;
                  // then a matchStatus of Match Abandoned in any case gives Abandoned; anything
                  // else is upcoming. For example, live "0", winningTeam_Id " " and matchStatus
                  // "MATCH ABANDONED" gives Abandoned, because the blank id trims to length 0.
                  if(jsonObjMatch.getString("live").equals("1"))
                  {
                	  matchStatus= "live";
                	  teamALive = jsonObjMatch.getString("teamA_short");
                	  teamBLive = jsonObjMatch.getString("teamB_short");
                	  isLive=true;
                	  liveMatchFile = jsonObjMatch.getString("matchFile");
                  }
                  else if(jsonObjMatch.getString("winningTeam_Id").trim().length()>0)
                	  matchStatus="previous";
                  else if(jsonObjMatch.getString("matchStatus").equalsIgnoreCase("Match Abandoned")){
                	  matchStatus="Abandoned";
                  }
                  else
                	  matchStatus="upcoming";
                  
                  String winTeam="none";
                  
                  // winTeam stays none when there is no winner id or when it matches neither team
                  // id. Ids are compared ignoring case, so winner "t1" with teamA_Id "T1" gives
                  // teamA.
                  if(jsonObjMatch.getString("winningTeam_Id").trim().length()>0){
                	  if(jsonObjMatch.getString("winningTeam_Id").equalsIgnoreCase(jsonObjMatch.getString("teamA_Id")))
                		  	winTeam="teamA";
                	  else if(jsonObjMatch.getString("winningTeam_Id").equalsIgnoreCase(jsonObjMatch.getString("teamB_Id")))
                		  	winTeam="teamB";
                  }
                  
                  ds.setMatchStatus(matchStatus);
                  ds.setTeamA(jsonObjMatch.getString("teamA_short"));
                  ds.setTeamB(jsonObjMatch.getString("teamB_short"));

                  ds.setDate(jsonObjMatch.getString("matchDate_ist"));
                  ds.setVenue(jsonObjMatch.getString("venue"));
                  ds.setVenueId(jsonObjMatch.getString("venue_Id"));
                  ds.setMatchFile(jsonObjMatch.getString("matchFile"));
                  ds.setWinningTeam(winTeam);
                  Schedule.vectorSchedule.add(ds);
                   
              }
              
              
              
          }
          catch(Exception e){e.printStackTrace();}
    	
    }
    
    
    
    
}
