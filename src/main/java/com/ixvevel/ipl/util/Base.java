/*
 * A base Activity that gives its subclasses shared behaviour: static team lookup tables, a theme
 * background read from shared preferences, a downward-swipe gesture that opens the option menu,
 * and an options menu with settings, feedback, about and share entries. onCreate fills the static
 * maps, builds the gesture detector and applies the theme; onResume applies the theme again. The
 * static fields are shared by every subclass instance in the process, so one activity's writes are
 * seen by all the others.
 */
package com.ixvevel.ipl.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ixvevel.ipl.activity.About;
import com.ixvevel.ipl.activity.OptionMenu;
import com.ixvevel.ipl.activity.R;
import com.ixvevel.ipl.activity.Settings;

import java.util.HashMap;

public class Base extends Activity{

	/**
	 * Swipe limits, in pixels and pixels per second, kept for gesture handling; onFling below
	 * tests only the top band, SWIPE_RANGE, and the direction.
	 */
	private static final int SWIPE_MIN_DISTANCE = 20;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private static final int SWIPE_RANGE = 100;
	protected GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	
	
	/*   [  CSK     DC   DD   KXP   KKR   KTK  MI   PWI   RCB   RR] */
	public static boolean isLive = false;
	/**
	 * Static state for the current live match, shared by every activity in the process; this class
	 * never writes these fields.
	 */
	public static String liveMatchFile = "";
	public static String teamALive;
	public static String teamBLive;
	/**
	 * Parallel to TEAM_ICONS: index 4 in both arrays is the KKR code and its drawable, so
	 * reordering one array means reordering the other.
	 */
	public static final String[] TEAM_NAMES = {"CSK","DC","DD","KXP","KKR","KTK","MI","PWI","RCB","RR"};
	public static final int[] TEAM_ICONS = {R.drawable.csk,R.drawable.dc,R.drawable.dd,R.drawable.k11p,
		R.drawable.kkr,R.drawable.ktk,R.drawable.mi,R.drawable.pw,R.drawable.rcb,R.drawable.rr};
	public static final String KEY_SELECTED_ID ="theme_id";
	public static final String KEY_THEME ="background";
	public static final String KEY_TRUMPET ="trumpet";
	public static final String KEY_AUTO_ALERT ="auto_alert";
	public static final String PREF_FILE_NAME ="PrefFile"; 
	public static final String PREFERENCE_NAME ="pref_setting"; 
	/**
	 * Empty until the first Base subclass runs onCreate; each later onCreate puts the same keys
	 * again, which just overwrites entries with equal values.
	 */
	public static HashMap<String,Integer> teamIcons = new HashMap<String, Integer>();
	public static HashMap<String,String> teamNames = new HashMap<String,String>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		teamIcons.put("CSK", R.drawable.csk);
		teamIcons.put("DC", R.drawable.dc);
		teamIcons.put("DD", R.drawable.dd);
		teamIcons.put("KXP", R.drawable.k11p);
		teamIcons.put("KKR", R.drawable.kkr);
		teamIcons.put("KTK", R.drawable.ktk);
		teamIcons.put("MI", R.drawable.mi);
		teamIcons.put("PWI", R.drawable.pw);
		teamIcons.put("RCB", R.drawable.rcb);
		teamIcons.put("RR", R.drawable.rr);
		
		// Maps full team names to the short codes used as teamIcons keys, so
		// teamIcons.get(teamNames.get(fullName)) yields the icon for a full name.
		teamNames.put("Chennai Super Kings", "CSK");
		teamNames.put("Deccan Chargers", "DC");
		teamNames.put("Delhi Daredevils", "DD");
		teamNames.put("Kings XI Punjab", "KXP");
		teamNames.put("Kolkata Knight Riders", "KKR");
		teamNames.put("Kochi Tuskers Kerala", "KTK");
		teamNames.put("Mumbai Indians", "MI");
		teamNames.put("Pune Warriors India","PWI");
		teamNames.put("Royal Challengers Bangalore", "RCB");
		teamNames.put("Rajasthan Royals", "RR");
		
		// Created in onCreate, so onTouchEvent below depends on onCreate having run first or the
		// detector is null.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		// Subclasses can attach this listener to their views so touches on those views reach the
		// same detector and can trigger the swipe menu.
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
			
		};
		// Called on the UI thread already, so runOnUiThread runs the theme change at once rather
		// than queuing it.
		runOnUiThread(changeTheme);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the background on every resume, so a theme picked in another screen shows when
		// the user comes back.
		runOnUiThread(changeTheme);
	}
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Only the top band and the direction are tested: a fling from y=50 to y=300 opens the
		 * menu, while one starting at y=150 does nothing.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				System.out.println(" case  1 " + e1.getX() + " " + e2.getX()  + " " + e1.getY() + " " + e2.getY()  + "Event " + e1.getAction() + " " + e2.getAction());
				// a downward fling starting near the top of the screen opens the menu
				if(e1.getY() < SWIPE_RANGE && e2.getY() > e1.getY())
				{
					showMenu(null);
				}
	
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns true whether or not the menu opened, so every fling counts as handled.
			return true;
		}

	}
	
	/**
	 * Handles four menu ids; any other id goes to the superclass and returns its result.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuSettings:{
			Intent intent = new Intent().setClass(getApplicationContext(), Settings.class);
			startActivity(intent);
			break;
		}
		case R.id.menuFeedback:{
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// The message/rfc822 type narrows the chooser toward email apps.
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {getResources().getString(R.string.feedback_email)});
			String mySubjectText = "Feedback";
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubjectText);
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			break;
		}
		case R.id.menuAbout: {
			Intent intent = new Intent().setClass(getApplicationContext(), About.class);
			startActivity(intent);
			break;
		}
		case R.id.menuShareApp: {
			String myBodyText = "https://market.android.com/details?id=com.ixvevel.ipl.activity";
			String mySubjectText = "Check out the Sample IPL app for android";
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubjectText);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, myBodyText);
			startActivity(Intent.createChooser(emailIntent, "Share by"));
			break;
		}
		default:
			return super.onMenuItemSelected(featureId, item);
		}
		// Reached only after one of the four handled cases, marking the selection as consumed.
		return true;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.ipl_menu, menu);
		return true;
	}

	
	/**
	 * Shows the network error text, then moves the whole task to the background instead of
	 * finishing the activity.
	 */
	public void showNetException() {
		Toast.makeText(this,
				getResources().getString(R.string.net_exception_message),
				Toast.LENGTH_LONG).show();
		moveTaskToBack(true);
	}
	
	public void back(View v) {
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes a View so it can be bound as a click handler; the View is ignored, and the swipe
	 * handler passes null.
	 */
	public void showMenu(View v) {
		try {
			Intent intent = new Intent().setClass(Base.this,OptionMenu.class);
			startActivity(intent);
			// Must follow startActivity to replace the default transition with the slide
			// animations.
			overridePendingTransition(R.anim.slide_top_down, R.anim.slide_down_top);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same body as showMenu(View), for callers that have no view to pass.
	 */
	public void showMenu() {
		try {
			Intent intent = new Intent().setClass(Base.this,OptionMenu.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_top_down, R.anim.slide_down_top);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public boolean onTouchEvent(MotionEvent event)
	{
			return gestureDetector.onTouchEvent(event);
	}
	public Runnable changeTheme = new Runnable() {
		
		@Override
		public void run() {
			// The stored value is read as a drawable resource id and falls back to bg_blue when
			// the key is absent.
			int res = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).getInt(KEY_THEME, R.drawable.bg_blue);
			getWindow().setBackgroundDrawableResource(res);
		}
	};
}
