/*
 * Shows one match's scorecard and keeps it current while the screen is open. onCreate picks the
 * match, adds the footer ad and a progress dialog, starts two timers and makes the first download.
 * refreshTask reloads the card each minute, but only for the live match. EventTask polls an event
 * feed every 30 seconds when auto alerts are on. Both downloads run on their own threads and
 * report back through handler, which either draws the header, tables, venue, weather and
 * commentary from refDataStoreCard or opens an alert screen for a new six, four or wicket; static
 * fields keep alert state across instances.
 */
package com.ixvevel.ipl.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmeLia.ConverseAd;
import com.ixvevel.ipl.datastorage.DataScoreCard;
import com.ixvevel.ipl.util.Base;
import com.ixvevel.ipl.util.LiveScoreParser;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

/**
 * liveMatchFile, PREFERENCE_NAME, KEY_AUTO_ALERT, teamNames, teamIcons and showNetException are
 * not declared here and come from Base or its supertypes.
 */
public class LiveScore extends Base{

	/**
	 * Runs refreshTask. onPause cancels it, and a cancelled Timer takes no further tasks, so
	 * onResume must replace it.
	 */
	private Timer refreshTimer = new Timer();
	/**
	 * Set by onPause and never cleared, so every onResume that follows a pause builds a new
	 * refresh timer.
	 */
	private boolean isPaused;
	/**
	 * Polls events from onCreate until onDestroy; a pause does not stop it.
	 */
	private Timer eventTimer = new Timer();
	private ProgressDialog progressDialog;
	/**
	 * Latest parsed card, written by the download thread and read by handler on the main thread.
	 * It stays null until a parse succeeds; until then the handler's blocks throw and are caught.
	 */
	private DataScoreCard refDataStoreCard;
	private TextView txtVenue;
	private TextView strikeBatsman1;
	private TextView strikeBatsman2;
	private TextView strikeBowler1;
	private TextView strikeBowler2;
	private ImageView imageWeather;
	private TableLayout tblFIBatting;
	private TableLayout tblFIBowling;
	private TableLayout tblSIBatting;
	private TableLayout tblSIBowling;
	/**
	 * Maps the feed's weather string to a drawable id; filled once in onCreate.
	 */
	private HashMap<String,Integer> weatherIcons;
	/**
	 * Refresh period in milliseconds, one minute.
	 */
	private static final int REFRESH_INTERVAL = 60000;
	/**
	 * handler message codes: MSG_REFRESH redraws from refDataStoreCard, MSG_ALERT may open an
	 * event alert, and MSG_EXCEPTION reports a network failure.
	 */
	private static final int MSG_REFRESH = 0;
	private static final int MSG_ALERT = 1;
	private static final int MSG_EXCEPTION =2;
	/**
	 * Drawable ids for the batting and bowling sides. They start at the app icon and keep the
	 * value from the last refresh whose team name was found in teamNames.
	 */
	private int battingIconId = R.drawable.app_icon;
	private int bowlingIconId = R.drawable.app_icon;
	/**
	 * Feed name of the match on screen; refreshTask reloads it only while it equals liveMatchFile.
	 */
	private String matchFile;
	ConverseAd obConverseAd;
	/**
	 * Cell parameters: wrap content with weight 1.0, so the cells of a row share the spare width
	 * equally.
	 */
	private ViewGroup.LayoutParams param;
	/**
	 * Row parameters for the detailed tables: full width with a 1-pixel bottom margin.
	 */
	TableLayout.LayoutParams tableRowParams;
	/**
	 * batsman, bowler, eventType and eventScore hold the latest event written by LoadEvent's
	 * thread; handler reads them on MSG_ALERT.
	 */
	private String batsman;
    private String bowler;
	private String eventType;
	private String eventScore;
	private static final String alertUrl = "http://feeds.example/IPL/feeds/events.json";
	/**
	 * insertdate of the last event seen. It is static, so it survives new instances of the screen,
	 * and it starts as the literal "empty", so the first real value read counts as new.
	 */
	static String insertdate = "empty";
	/**
	 * Set by LoadEvent when the fetched event's insertdate differs from the last one seen.
	 */
	static boolean newEvent;
	static boolean isDisplay = false; //skips the alert for the first event fetched
	/**
	 * Cleared in onPause and set in onResume; toastRunnable shows the tilt hint only while it is
	 * true.
	 */
	static boolean isForeGround = true;
	private TextView tvCommentary;

	/**
	 * Each step here must run before the first LoadData. The handler cancels the progress dialog
	 * when the first message of any kind arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_score);
		// An intent extra chooses the match. Without it the screen falls back to
		// Base.liveMatchFile, which also makes the timed refreshes reload it.
		if(getIntent().hasExtra("matchFile"))
		{
			matchFile = getIntent().getStringExtra("matchFile");			
		}
		else
		{
			matchFile = Base.liveMatchFile;
		}
		strikeBatsman1 = (TextView) findViewById(R.id.strikeBatsman1);
		strikeBatsman2 = (TextView) findViewById(R.id.strikeBatsman2);
		strikeBowler1 = (TextView) findViewById(R.id.strikeBowler1);
		strikeBowler2 = (TextView) findViewById(R.id.strikeBowler2);
		tvCommentary =  (TextView) findViewById(R.id.txtCommentry);
		weatherIcons = new HashMap<String, Integer>();
        weatherIcons.put("Cloudy",R.drawable.cloudy);
        weatherIcons.put("Hazy",R.drawable.hazy);
        weatherIcons.put("Overcast",R.drawable.overcast);
        weatherIcons.put("Rainy",R.drawable.rain);
        weatherIcons.put("SlightDrizz",R.drawable.slightdrizz);
        weatherIcons.put("Clear",R.drawable.clearsunny);
        weatherIcons.put("Sunny",R.drawable.clearsunny);
        
        tableRowParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	    tableRowParams.setMargins(0, 0, 0, 1);
        param= new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
        
        // add coverseAd
        obConverseAd = new ConverseAd(this, "YOUR_PUBLISHER_ID", "YOUR_AD_ID");
        // Centres the ad and puts it first in the footer.
        obConverseAd.setHorizontalGravity(Gravity.CENTER);
        LinearLayout layoutFooter = (LinearLayout) findViewById(R.id.footer);
        layoutFooter.addView(obConverseAd, 0);

		// A failure to show the dialog is only logged, and loading goes ahead.
		try{
			progressDialog  = new ProgressDialog(this);
			progressDialog.setMessage("Loading Score Card .......");
			progressDialog.show();
		}catch (Exception e) {
			e.printStackTrace();
		}

		
		// The first timed refresh waits 30 seconds because LoadData at the end of onCreate already
		// fetches once. Events are polled at once, then every 30 seconds.
		refreshTimer.schedule(refreshTask,30000,REFRESH_INTERVAL); //Only if match live
		eventTimer.schedule(EventTask,0,30 * 1000); //interval of 30 seconds
		try{
			Toast t = Toast.makeText(this, "tilt for detailed scorecard", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.BOTTOM, 0, 50);
			t.show();	
		}catch (Exception e) {
			e.printStackTrace();
		}
		LoadData(matchFile);
	}
	
	/**
	 * Runs on the timer thread. It reloads only when the shown match is the live one, but it posts
	 * the tilt hint to the UI thread on every tick either way.
	 */
	TimerTask refreshTask = new TimerTask() {
		public void run() {
			if(matchFile.equals(liveMatchFile))
			{
				System.out.println(" ==================  Refreshing score Card ================");
				LoadData(matchFile);
			}
			runOnUiThread(toastRunnable);
		}
	};
	
	/**
	 * Reads the auto-alert choice on each tick, defaulting to the yes radio id, so a changed
	 * setting takes effect on the next poll without restarting the timer.
	 */
	TimerTask EventTask = new TimerTask() {
		public void run() {
			SharedPreferences pref = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
			int alert = pref.getInt(KEY_AUTO_ALERT, R.id.radioYes);	//auto alert
			if(alert == R.id.radioYes){
				System.out.println(" Auto Alert true ");
				LoadEvent();
			}
		}
	};
	
	/**
	 * Stops timed refreshes while the screen is hidden; the event timer keeps running.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try{
			refreshTimer.cancel();   // Terminate the timer thread
			isPaused = true;
		}catch (Exception e) {
			e.printStackTrace();
		}
		isForeGround = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		try{
			Toast t = Toast.makeText(this, "tilt for detailed scorecard", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.BOTTOM, 0, 50);
			t.show();			
		}catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Back from a pause, the cancelled timer takes no task, so a new timer runs a new task
			// with refreshTask's body at once and then every REFRESH_INTERVAL. The first onResume
			// keeps onCreate's schedule.
			if(isPaused){
				refreshTimer = new Timer();
				refreshTimer.schedule(new TimerTask() {
					public void run() {
						refreshTask.run();
					}
				},0,REFRESH_INTERVAL);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		isForeGround = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The event poll goes on through pauses and ends with the screen.
		eventTimer.cancel();
	}

 /**
  * Posted to the UI thread by each refreshTask tick. It shows the hint unless the display is at
  * Surface.ROTATION_90 or the screen is in the background, so a 270-degree rotation still shows
  * it.
  */
 Runnable toastRunnable = new Runnable() {
		public void run() {
			 Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			 int orientation = display.getOrientation();
			 System.out.println("orientation "+orientation);
			 if(orientation != Surface.ROTATION_90){
				 if(isForeGround){
					 Toast t = Toast.makeText(LiveScore.this, "tilt for detailed scorecard", Toast.LENGTH_SHORT);
						t.setGravity(Gravity.BOTTOM, 0, 50);
						t.show();
				 }
			 }
		}
	};

	/**
	 * Starts a thread that downloads the match's JSON scorecard and parses it. Afterwards it posts
	 * MSG_REFRESH and cancels the progress dialog whether or not the download succeeded.
	 */
	private void LoadData(final String matchFile){	
		Thread t = new Thread(new Runnable() {		
				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					try{
					// A fresh DataScoreCard is filled here and replaces the shared field only after
					// the download, so the handler on the main thread never reads a card that is
					// still empty, and a failed download leaves the last card in place.
					DataScoreCard card = new DataScoreCard();
					Log.i("MatchFile",matchFile);
					String apiUrl = "http://scores.example/scorecard/"+matchFile+".json";
					Log.i("LiveUrl",apiUrl);
					URL url = new URL(apiUrl);
		            URLConnection urlConn = url.openConnection( );
		            InputStream is = urlConn.getInputStream();
		            BufferedInputStream bis = new BufferedInputStream(is);
		            // The buffer starts at 50 bytes and grows as bytes are appended one at a time.
		            ByteArrayBuffer baf = new ByteArrayBuffer(50);

		            int current = 0;

		            while((current = bis.read()) != -1)
		            	baf.append((byte)current);
		            bis.close();
		            
		            // The bytes are decoded with the platform default charset.
		            String jsonString = new String(baf.toByteArray());		            
		            Log.i("Json",jsonString);
		            LiveScoreParser objParser= new LiveScoreParser();
		            refDataStoreCard = objParser.parseData(card, jsonString);
			      }catch (SocketException e) {
		              handler.sendEmptyMessage(MSG_EXCEPTION);
			      }catch(Exception e){
						e.printStackTrace();
					}
						handler.sendEmptyMessage(MSG_REFRESH);
						progressDialog.cancel();
				}
			});
			t.start();
	}
	
	/**
	 * Runs on the main thread. Every message first cancels the progress dialog, so the first reply
	 * of any kind ends the loading state.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
				 progressDialog.cancel();
			}catch (Exception e) {
				e.printStackTrace();
			}	
			
			if(msg.what == MSG_REFRESH)
			{
				try{
					System.out.println("in handler");
					LinearLayout layoutBowlingScore = (LinearLayout)findViewById(R.id.layoutBowlingScore);
					// First innings: only the batting side's score is shown, and the second score
					// block is hidden.
					if(!refDataStoreCard.isSecondInnings())
					{
						// The feed team name maps to a key through teamNames, then the key maps to
						// a drawable through teamIcons. A name that is not found keeps the
						// previous icon id.
						if(teamNames.containsKey(refDataStoreCard.getFIBattingTeam()))
						{
							battingIconId = teamIcons.get(teamNames.get(refDataStoreCard.getFIBattingTeam()));
						}
						if(teamNames.containsKey(refDataStoreCard.getFIBowlingTeam()))
						{
							bowlingIconId = teamIcons.get(teamNames.get(refDataStoreCard.getFIBowlingTeam()));
						}

						
						layoutBowlingScore.setVisibility(View.INVISIBLE);					
						System.out.println("in first innings");
						//Batting team score 
						String batScore = refDataStoreCard.getFITotal();
						// The total is split into three digit boxes: "187" gives 187/100 = 1,
						// 87/10 = 8 and 7. A total of 1000 or more puts 10 or more in the first
						// box. A non-numeric total throws NumberFormatException, which is caught
						// below and skips the rest of this block.
						int bscore =  Integer.parseInt(batScore);
						int bscore1 = bscore/100;
						bscore = bscore%100;
						int bscore2 = bscore/10;
						bscore = bscore%10;
						int bscore3 = bscore;

						System.out.println("batScore"+batScore);
						TextView totalScore1 = (TextView)findViewById(R.id.score1);
						totalScore1.setText(bscore1+"");
						TextView totalScore2 = (TextView)findViewById(R.id.score2);
						totalScore2.setText(bscore2+"");
						TextView totalScore3 = (TextView)findViewById(R.id.score3);
						totalScore3.setText(bscore3+"");

						//Batting team wicket 
						String batWickets = refDataStoreCard.getFIWickets();
						// Two wicket boxes: "7" gives 0 and 7, and "10" gives 1 and 0.
						int bWickets =  Integer.parseInt(batWickets);
						int bWickets1 = bWickets/10;
						bWickets = bWickets%10;
						int bWickets2 = bWickets;

						TextView totalWickets1 = (TextView)findViewById(R.id.wickets1);
						totalWickets1.setText(bWickets1+"");
						TextView totalWickets2 = (TextView)findViewById(R.id.wickets2);
						totalWickets2.setText(bWickets2+"");

						//Team overs
						String batOvers = refDataStoreCard.getFIOvers();
						TextView totalOvers = (TextView)findViewById(R.id.overs);
						totalOvers.setText(batOvers);
						
						// set stikes
						if(refDataStoreCard.getStrikeBatsman().size() == 1){
							strikeBatsman1.setText(refDataStoreCard.getStrikeBatsman().get(0));
							strikeBatsman2.setText(refDataStoreCard.getStrikeBatsman().get(0));
						}else if(refDataStoreCard.getStrikeBatsman().size() > 1){
							strikeBatsman1.setText(refDataStoreCard.getStrikeBatsman().get(0));
							strikeBatsman2.setText(refDataStoreCard.getStrikeBatsman().get(1));
						}
						
						if(refDataStoreCard.getStrikeBowlers().size() == 1){
							strikeBowler1.setText(refDataStoreCard.getStrikeBowlers().get(0));
							strikeBowler2.setText(refDataStoreCard.getStrikeBowlers().get(0));
						}else if(refDataStoreCard.getStrikeBowlers().size() > 1){
							strikeBowler1.setText(refDataStoreCard.getStrikeBowlers().get(0));
							strikeBowler2.setText(refDataStoreCard.getStrikeBowlers().get(1));
						}
					}
					else //second innings
					{
						// Second innings: the header shows the second-innings batting side, and
						// the second score block becomes visible with the first-innings total and
						// wickets.
						if(teamNames.containsKey(refDataStoreCard.getSIBattingTeam()))
						{
							battingIconId = teamIcons.get(teamNames.get(refDataStoreCard.getSIBattingTeam()));
						}
						if(teamNames.containsKey(refDataStoreCard.getSIBowlingTeam()))
						{
							bowlingIconId = teamIcons.get(teamNames.get(refDataStoreCard.getSIBowlingTeam()));
						}

						layoutBowlingScore.setVisibility(View.VISIBLE);
						System.out.println("in second innings");
						//Second Innings Batting team score 
						String batScore = refDataStoreCard.getSITotal();
						int bscore =  Integer.parseInt(batScore);
						int bscore1 = (bscore/100);
						bscore = bscore%100;
						int bscore2 = bscore/10;
						bscore = bscore%10;
						int bscore3 = bscore;

						System.out.println("batScore"+batScore);
						TextView totalScore1 = (TextView)findViewById(R.id.score1);
						totalScore1.setText(bscore1+"");
						TextView totalScore2 = (TextView)findViewById(R.id.score2);
						totalScore2.setText(bscore2+"");
						TextView totalScore3 = (TextView)findViewById(R.id.score3);
						totalScore3.setText(bscore3+"");

						//Second innings Batting team wicket 
						String batWickets = refDataStoreCard.getSIWickets();
						int bWickets =  Integer.parseInt(batWickets);
						int bWickets1 = (bWickets/10);
						bWickets = bWickets%10;
						int bWickets2 = bWickets;

						TextView totalWickets1 = (TextView)findViewById(R.id.wickets1);
						totalWickets1.setText(bWickets1+"");
						TextView totalWickets2 = (TextView)findViewById(R.id.wickets2);
						totalWickets2.setText(bWickets2+"");

						//Bowling Team Score only in 2nd innings
						String bowlScore = refDataStoreCard.getFITotal();
						bscore =  Integer.parseInt(bowlScore);
						bscore1 = (bscore/100);
						bscore = bscore%100;
						bscore2 = bscore/10;
						bscore = bscore%10;
						bscore3 = bscore;

						System.out.println("bowlatScore"+bowlScore);
						TextView totalBowlScore1 = (TextView)findViewById(R.id.teamBowlingScore1);
						totalBowlScore1.setText(bscore1+"");
						TextView totalBowlScore2 = (TextView)findViewById(R.id.teamBowlingScore2);
						totalBowlScore2.setText(bscore2+"");
						TextView totalBowlScore3 = (TextView)findViewById(R.id.teamBowlingScore3);
						totalBowlScore3.setText(bscore3+"");

						//Bowling Team Wicket only in second innnings
						String bowlWickets = refDataStoreCard.getFIWickets();
						int bowlingWickets =  Integer.parseInt(bowlWickets);
						int bowlingWickets1 = (bowlingWickets/10);
						bowlingWickets = bowlingWickets%10;
						int bowlingWickets2 = bowlingWickets;

						TextView totalBowlWickets1 = (TextView)findViewById(R.id.teamBowlingWicket1);
						totalBowlWickets1.setText(bowlingWickets1+"");
						TextView totalBowlWickets2 = (TextView)findViewById(R.id.teamBowlingWicket2);
						totalBowlWickets2.setText(bowlingWickets2+"");
						//Team overs
						String batOvers = refDataStoreCard.getSIOvers();
						TextView totalOvers = (TextView)findViewById(R.id.overs);
						totalOvers.setText(batOvers);
						
						// set stikes
						if(refDataStoreCard.getStrikeBatsman().size() == 1){
							strikeBatsman1.setText(refDataStoreCard.getStrikeBatsman().get(0));
							strikeBatsman2.setText(refDataStoreCard.getStrikeBatsman().get(0));
						}else if(refDataStoreCard.getStrikeBatsman().size() > 1){
							strikeBatsman1.setText(refDataStoreCard.getStrikeBatsman().get(0));
							strikeBatsman2.setText(refDataStoreCard.getStrikeBatsman().get(1));
						}
						
						if(refDataStoreCard.getStrikeBowlers().size() == 1){
							strikeBowler1.setText(refDataStoreCard.getStrikeBowlers().get(0));
							strikeBowler2.setText(refDataStoreCard.getStrikeBowlers().get(0));
						}else if(refDataStoreCard.getStrikeBowlers().size() > 1){
							strikeBowler1.setText(refDataStoreCard.getStrikeBowlers().get(0));
							strikeBowler2.setText(refDataStoreCard.getStrikeBowlers().get(1));
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}

				// Any error in this block is swallowed without logging.
				try{
					/*
					 * Team icons for the score header and the detailed tables.
					 */
					ImageView batTeamView = (ImageView)findViewById(R.id.teamBattingImage);
					batTeamView.setImageResource(battingIconId);
					ImageView bowlTeamView = (ImageView)findViewById(R.id.teamBowlingImage);
					bowlTeamView.setImageResource(bowlingIconId);

					ImageView FIBattingIcon = (ImageView)findViewById(R.id.FIBattingIcon);
					ImageView FIBowlingIcon = (ImageView)findViewById(R.id.FIBowlingIcon);
					ImageView SIBattingIcon = (ImageView)findViewById(R.id.SIBattingIcon);
					ImageView SIBowlingIcon = (ImageView)findViewById(R.id.SIBowlingIcon);

					// Each team bats in one innings and bowls in the other. In the second innings
					// the side now bowling batted first, so the first-innings batting and
					// second-innings bowling icons take bowlingIconId; in the first innings the
					// pairs swap.
					if(refDataStoreCard.isSecondInnings()){
						FIBattingIcon.setImageResource(bowlingIconId);
						SIBowlingIcon.setImageResource(bowlingIconId);
						SIBattingIcon.setImageResource(battingIconId);
						FIBowlingIcon.setImageResource(battingIconId);
					}else{
						FIBattingIcon.setImageResource(battingIconId);
						SIBowlingIcon.setImageResource(battingIconId);
						SIBattingIcon.setImageResource(bowlingIconId);
						FIBowlingIcon.setImageResource(bowlingIconId);
					}
				}catch(Exception err){}

				try{
					/*
					 * Venue & Weather Information
					 */
					txtVenue = (TextView)findViewById(R.id.txtVenueLocation);
					imageWeather = (ImageView)findViewById(R.id.imageWeather);
					// The weather string from the feed selects the icon. A value not in
					// weatherIcons leaves the icon as it was.
					if(weatherIcons.containsKey(refDataStoreCard.getWeather()))
						imageWeather.setImageDrawable(getResources().getDrawable(weatherIcons.get(refDataStoreCard.getWeather())));
					txtVenue.setText(refDataStoreCard.getVenue());
					/*
					 * loading the table
					 * (1)First innings batting
					 * (2)First innings bowling
					 * (3)Second innings batting
					 * (4)Second innings bowling
					 */
					tblFIBatting = (TableLayout)findViewById(R.id.tblFIBatting);
					tblFIBowling = (TableLayout)findViewById(R.id.tblFIBowling);
					tblSIBatting = (TableLayout)findViewById(R.id.tblSIBatting);
					tblSIBowling = (TableLayout)findViewById(R.id.tblSIBowling);

					// Each loader clears and rebuilds its table from the card. They share this try
					// block, so a failure in one skips the later loaders and the result check
					// below.
					loadFIBatting();
					loadFIBowling();
					loadSIBatting();
					loadSIBowling();

					/*
					 * A live match that already has a result: go back to the splash screen.
					 */
					if(refDataStoreCard.getStatus().equalsIgnoreCase("Live") && refDataStoreCard.getMatchResult().trim().length() > 0)
					{
						// Opens Splash on top of this screen. The check runs on every refresh that
						// reaches this point.
						Intent intent = new Intent().setClass(LiveScore.this, Splash.class);
						startActivity(intent);
					}
				}catch(Exception err)
				{
					err.printStackTrace();
				}
				
				try{
					// A match result replaces the commentary. Otherwise the runs in this over and
					// the match equation are shown, each only when non-blank, e.g. "Runs in this
					// over : 1 4 0" on one line and the equation below.
					StringBuffer commentary = new StringBuffer();
					if(refDataStoreCard.getMatchResult().trim().length() > 0){
						commentary.append(refDataStoreCard.getMatchResult());
					}else{
						if(refDataStoreCard.getRunsThisOver().trim().length() > 0){
							commentary.append("Runs in this over : ").append(refDataStoreCard.getRunsThisOver()).append("\n");
						}
						if(refDataStoreCard.getMatchEquation().trim().length() > 0){
							commentary.append(refDataStoreCard.getMatchEquation());
						}
					}
					tvCommentary.setText(commentary.toString());
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else if(msg.what == MSG_ALERT)
			{
				try{
					// Opens MatchAlerts only for a new event after the first alert message, and
					// only for Six, Four or Wicket. The alert names the bowler for a wicket and
					// the batsman otherwise.
					if(newEvent && isDisplay){
						if ( eventType.equals("Six") || eventType.equals("Four") || eventType.equals("Wicket") ) {
							Log.i("Starting Alert", eventType);
							Intent intent = new Intent().setClass(getApplicationContext(), MatchAlerts.class);
							intent.putExtra("eventType", eventType);
							intent.putExtra("eventScore", eventScore);
							if (eventType.equals("Wicket")) {
								intent.putExtra("player", bowler);
							} else {
								intent.putExtra("player", batsman);
							}
							startActivity(intent);
						}
					}
					// Static, so once any instance has handled one alert message, later instances
					// alert on their first new event.
					isDisplay = true;
				}catch(Exception e){
					
				}
			}else if(msg.what == MSG_EXCEPTION){
				// Sent by either download thread when its fetch fails.
				showNetException();
			}
		}
	};

	/**
	 * Rebuilds the first-innings batting table. It removes every child after index 0, then adds a
	 * row per batsman: name, dismissal, runs, balls, fours and sixes. A border image goes between
	 * rows but not after the last, so three batsmen add five children.
	 */
	private void loadFIBatting(){
		tblFIBatting = (TableLayout)findViewById(R.id.tblFIBatting);
		tblFIBatting.removeViews(1, tblFIBatting.getChildCount()-1);

		for (int i = 0; i < refDataStoreCard.getFIBatsmen().size(); i++) {
			HashMap<String,String> batsman = refDataStoreCard.getFIBatsmen().get(i);
			TableRow tr = new TableRow(this);
			tr.setLayoutParams(tableRowParams);			
			TextView tv1 = new TextView(this);
			tv1.setText(batsman.get("Name"));
			tv1.setLayoutParams(param);
			tr.addView(tv1);
			// Name and dismissal cells are capped at a quarter of the display width so long text
			// cannot crowd out the number columns.
			tv1.setMaxWidth(getWindowManager().getDefaultDisplay().getWidth()/4);
			TextView tv2 = new TextView(this);
			tv2.setText(batsman.get("Howout"));
			tv2.setMaxWidth(getWindowManager().getDefaultDisplay().getWidth()/4);
			tv2.setLayoutParams(param);
			tr.addView(tv2);
			TextView tv3 = new TextView(this);
			tv3.setText(batsman.get("Runs"));
			tv3.setLayoutParams(param);
			tr.addView(tv3);
			TextView tv4 = new TextView(this);
			tv4.setText(batsman.get("BallsFaced"));
			tv4.setLayoutParams(param);
			tr.addView(tv4);
			TextView tv5 = new TextView(this);
			tv5.setText(batsman.get("Fours"));
			tv5.setLayoutParams(param);
			tr.addView(tv5);
			TextView tv6 = new TextView(this);
			tv6.setText(batsman.get("Sixes"));
			tv6.setLayoutParams(param);
			tr.addView(tv6);
			tblFIBatting.addView(tr);
			if(i != refDataStoreCard.getFIBatsmen().size() - 1){
				LayoutInflater mInflater = LayoutInflater.from(this);
				View convertView = mInflater.inflate(R.layout.text_table, null);
				ImageView tvBorder = (ImageView) convertView.findViewById(R.id.textTable);
				tblFIBatting.addView(tvBorder);
			}
			// Name and dismissal cells use textDetailScore2; the four number cells use
			// textDetailScore and are centred.
			tv1.setTextAppearance(this, R.style.textDetailScore2);
			tv2.setTextAppearance(this, R.style.textDetailScore2);
			tv3.setTextAppearance(this, R.style.textDetailScore);
			tv4.setTextAppearance(this, R.style.textDetailScore);
			tv5.setTextAppearance(this, R.style.textDetailScore);
			tv6.setTextAppearance(this, R.style.textDetailScore);
			tv2.setPadding(0, 0, 7, 7);
			tv3.setGravity(Gravity.CENTER);
			tv4.setGravity(Gravity.CENTER);
			tv5.setGravity(Gravity.CENTER);
			tv6.setGravity(Gravity.CENTER);
		}

	}

	/**
	 * Rebuilds the first-innings bowling table the same way, with five cells per row: name, overs,
	 * maidens, runs given and wickets. Only the name cell is not centred.
	 */
	private void loadFIBowling(){
		tblFIBowling = (TableLayout)findViewById(R.id.tblFIBowling);
		tblFIBowling.removeViews(1, tblFIBowling.getChildCount()-1);

		for (int i = 0; i < refDataStoreCard.getFIBowlers().size(); i++) {
			HashMap<String,String> bowler = refDataStoreCard.getFIBowlers().get(i);
			TableRow tr = new TableRow(this);
			tr.setLayoutParams(tableRowParams);	
			TextView tv1 = new TextView(this);
			tv1.setText(bowler.get("Name"));
			tv1.setLayoutParams(param);
			tr.addView(tv1);
			TextView tv2 = new TextView(this);
			tv2.setText(bowler.get("Overs"));
			tv2.setLayoutParams(param);
			tr.addView(tv2);
			TextView tv3 = new TextView(this);
			tv3.setText(bowler.get("Maidens"));
			tv3.setLayoutParams(param);
			tr.addView(tv3);
			TextView tv4 = new TextView(this);
			tv4.setText(bowler.get("Runsgiven"));
			tv4.setLayoutParams(param);
			tr.addView(tv4);
			TextView tv5 = new TextView(this);
			tv5.setText(bowler.get("Wickets"));
			tv5.setLayoutParams(param);
			tr.addView(tv5);

			tblFIBowling.addView(tr);
			if(i != refDataStoreCard.getFIBowlers().size() -1 ){
				// Each border is a new view inflated from text_table, one per gap between rows.
				ImageView tvBorder = (ImageView) LayoutInflater.from(LiveScore.this).inflate(R.layout.text_table, null).findViewById(R.id.textTable);
				tblFIBowling.addView(tvBorder);
			}
			tv1.setTextAppearance(this, R.style.textDetailScore2);
			tv2.setTextAppearance(this, R.style.textDetailScore);
			tv3.setTextAppearance(this, R.style.textDetailScore);
			tv4.setTextAppearance(this, R.style.textDetailScore);
			tv5.setTextAppearance(this, R.style.textDetailScore);
			tv1.setPadding(0, 0, 7, 7);
			tv2.setGravity(Gravity.CENTER);
			tv3.setGravity(Gravity.CENTER);
			tv4.setGravity(Gravity.CENTER);
			tv5.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * Second-innings batting table, built like loadFIBatting but from getSIBatsmen.
	 */
	private void loadSIBatting(){
		tblSIBatting = (TableLayout)findViewById(R.id.tblSIBatting);
		tblSIBatting.removeViews(1, tblSIBatting.getChildCount()-1);

		for (int i = 0; i < refDataStoreCard.getSIBatsmen().size(); i++) {
			HashMap<String,String> batsman = refDataStoreCard.getSIBatsmen().get(i);
			TableRow tr = new TableRow(this);
			tr.setLayoutParams(tableRowParams);
			TextView tv1 = new TextView(this);
			tv1.setText(batsman.get("Name"));
			tv1.setMaxWidth(getWindowManager().getDefaultDisplay().getWidth()/4);
			tv1.setLayoutParams(param);
			tr.addView(tv1);
			TextView tv2 = new TextView(this);
			tv2.setText(batsman.get("Howout"));
			tv2.setMaxWidth(getWindowManager().getDefaultDisplay().getWidth()/4);
			tv2.setLayoutParams(param);
			tr.addView(tv2);
			TextView tv3 = new TextView(this);
			tv3.setText(batsman.get("Runs"));
			tv3.setLayoutParams(param);
			tr.addView(tv3);
			TextView tv4 = new TextView(this);
			tv4.setText(batsman.get("BallsFaced"));
			tv4.setLayoutParams(param);
			tr.addView(tv4);
			TextView tv5 = new TextView(this);
			tv5.setText(batsman.get("Fours"));
			tv5.setLayoutParams(param);
			tr.addView(tv5);
			TextView tv6 = new TextView(this);
			tv6.setText(batsman.get("Sixes"));
			tv6.setLayoutParams(param);
			tr.addView(tv6);

			tblSIBatting.addView(tr);
			if(i != refDataStoreCard.getSIBatsmen().size() - 1){
				LayoutInflater mInflater = LayoutInflater.from(this);
				View convertView = mInflater.inflate(R.layout.text_table, null);
				ImageView tvBorder = (ImageView) convertView.findViewById(R.id.textTable);
				tblSIBatting.addView(tvBorder);
			}
			tv1.setTextAppearance(this, R.style.textDetailScore2);
			tv2.setTextAppearance(this, R.style.textDetailScore2);
			tv3.setTextAppearance(this, R.style.textDetailScore);
			tv4.setTextAppearance(this, R.style.textDetailScore);
			tv5.setTextAppearance(this, R.style.textDetailScore);
			tv6.setTextAppearance(this, R.style.textDetailScore);
			tv2.setPadding(0, 0, 7, 7);
			tv3.setGravity(Gravity.CENTER);
			tv4.setGravity(Gravity.CENTER);
			tv5.setGravity(Gravity.CENTER);
			tv6.setGravity(Gravity.CENTER);
		}

	}

	/**
	 * Second-innings bowling table, built like loadFIBowling but from getSIBowlers.
	 */
	private void loadSIBowling(){
		tblSIBowling = (TableLayout)findViewById(R.id.tblSIBowling);
		tblSIBowling.removeViews(1, tblSIBowling.getChildCount()-1);

		for (int i = 0; i < refDataStoreCard.getSIBowlers().size(); i++) {
			HashMap<String,String> bowler = refDataStoreCard.getSIBowlers().get(i);
			TableRow tr = new TableRow(this);
			tr.setLayoutParams(tableRowParams);			
			TextView tv1 = new TextView(this);
			tv1.setText(bowler.get("Name"));
			tv1.setLayoutParams(param);
			tr.addView(tv1);
			TextView tv2 = new TextView(this);
			tv2.setText(bowler.get("Overs"));
			tv2.setLayoutParams(param);
			tr.addView(tv2);
			TextView tv3 = new TextView(this);
			tv3.setText(bowler.get("Maidens"));
			tv3.setLayoutParams(param);
			tr.addView(tv3);
			TextView tv4 = new TextView(this);
			tv4.setText(bowler.get("Runsgiven"));
			tv4.setLayoutParams(param);
			tr.addView(tv4);
			TextView tv5 = new TextView(this);
			tv5.setText(bowler.get("Wickets"));
			tv5.setLayoutParams(param);
			tr.addView(tv5);

			tblSIBowling.addView(tr);
			if(i != refDataStoreCard.getSIBowlers().size() -1 ){
				ImageView tvBorder = (ImageView) LayoutInflater.from(LiveScore.this).inflate(R.layout.text_table, null).findViewById(R.id.textTable);
				tblSIBowling.addView(tvBorder);
			}
			tv1.setTextAppearance(this, R.style.textDetailScore2);
			tv2.setTextAppearance(this, R.style.textDetailScore);
			tv3.setTextAppearance(this, R.style.textDetailScore);
			tv4.setTextAppearance(this, R.style.textDetailScore);
			tv5.setTextAppearance(this, R.style.textDetailScore);
			tv1.setPadding(0, 0, 7, 7);
			tv2.setGravity(Gravity.CENTER);
			tv3.setGravity(Gravity.CENTER);
			tv4.setGravity(Gravity.CENTER);
			tv5.setGravity(Gravity.CENTER);
		}

	}
	
	/**
	 * Starts a thread that fetches the latest match event and stores its fields for handler. It
	 * marks the event new when its insertdate changed and posts MSG_ALERT; any failure, including
	 * a missing JSON key, posts MSG_EXCEPTION instead.
	 */
	private void LoadEvent() {
        Thread t = new Thread(new Runnable() {
                public void run() {
                        try{
                                URL url = new URL(alertUrl);
                                URLConnection urlConn = url.openConnection();
                                InputStream is = urlConn.getInputStream();
                                BufferedInputStream bis = new BufferedInputStream(is);
                                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                                int current = 0;
                                while ((current = bis.read()) != -1) {
                                        baf.append((byte) current);
                                }
                                bis.close();
                                String jsonString = new String(baf.toByteArray());
                                Log.i("AutoAlert", jsonString);
                                JSONObject obj = new JSONObject(jsonString);
                                eventType = obj.getString("event_type");
                                // Example: score "145/3" and overs "16.2" give "145/3(16.2)".
                                eventScore = obj.getString("score") + "("
                                                + obj.getString("overs") + ")";
                                bowler = obj.getString("bowler");
                                batsman = obj.getString("batsman");
                                // insertdate identifies an event: the same value as last time
                                // means the poll found nothing new. Otherwise the new value is
                                // kept for the next comparison.
                                if (insertdate.equals(obj.getString("insertdate"))) {
                                		Log.i("LiveScore","in false");                                	
                                        newEvent = false;
                                } else {
                                		Log.i("LiveScore","true");
                                        newEvent = true;
                                        insertdate = obj.getString("insertdate");
                                }
                                Log.i("LiveScore",insertdate);
                                handler.sendEmptyMessage(MSG_ALERT);
                        }catch(Exception e){
                                        e.printStackTrace();
                                        handler.sendEmptyMessage(MSG_EXCEPTION);
                        }
                }
        });
        t.start();
}

}
