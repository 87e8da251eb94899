/*
 * Main menu screen: it picks a background from the display rotation and sends every option row to
 * one click listener. That listener starts the matching activity and then closes the menu. The
 * score image follows Base.isLive on create and again on each resume. Touches on the activity go
 * to a GestureDetector, where an upward fling that starts low enough closes the menu with a slide
 * animation. The back method does the same.
 */
package com.ixvevel.ipl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixvevel.ipl.util.Base;

public class OptionMenu extends Activity {

	/**
	 * Each row is matched by identity against the clicked view in mListener, so a row left out of
	 * that chain still finishes the menu but starts nothing.
	 */
	private LinearLayout	optionNews,
							optionSchedule,
							optionTeam,
							optionScore,
							optionInfo,
							optionSettings,
							optionStats,
							optionVenue, 
							optionPhotoGallery,
							optionPointTable;
	private ImageView imgScore;
	public static final boolean isVideoEnabled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_without_video);
		
		RelativeLayout layout_menu = (RelativeLayout) findViewById(R.id.layout_menu);
		System.out.println(" orientation "+getWindowManager().getDefaultDisplay().getOrientation() );
		// ROTATION_90 is treated as landscape for choosing the background.
		if(getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_90)
		{
			layout_menu.setBackgroundResource(R.drawable.bg_menu_land);
		}
		else
			layout_menu.setBackgroundResource(R.drawable.bg_menu);

		
		optionNews		= (LinearLayout) findViewById(R.id.optionNews);
		optionSchedule	= (LinearLayout) findViewById(R.id.optionSchedule);
		optionTeam		= (LinearLayout) findViewById(R.id.optionTeam);
		optionScore		= (LinearLayout) findViewById(R.id.optionScore);
		optionInfo		= (LinearLayout) findViewById(R.id.optionInfo);
		optionSettings	= (LinearLayout) findViewById(R.id.optionSettings);
		optionStats		= (LinearLayout) findViewById(R.id.optionStats);
		optionVenue		= (LinearLayout) findViewById(R.id.optionVenue);
		optionPhotoGallery = (LinearLayout) findViewById(R.id.optionPhotoGallery);
		optionPointTable=(LinearLayout) findViewById(R.id.optionPointTable);
		
		imgScore		= (ImageView) findViewById(R.id.imgScore);
		// The score image and its clickability follow the live flag, and onResume repeats this
		// check.
		if(Base.isLive){
			imgScore.setImageResource(R.drawable.score_active);
			imgScore.setClickable(true);
		}else{
			imgScore.setImageResource(R.drawable.score_inactive);
			imgScore.setClickable(false);
		}

		optionNews		.setOnClickListener(mListener);
		optionSchedule	.setOnClickListener(mListener);
		optionSettings	.setOnClickListener(mListener);
		optionTeam		.setOnClickListener(mListener);
		optionScore		.setOnClickListener(mListener);
		optionInfo		.setOnClickListener(mListener);
		optionStats		.setOnClickListener(mListener);
		optionVenue		.setOnClickListener(mListener);
		optionPhotoGallery.setOnClickListener(mListener);
		optionPointTable.setOnClickListener(mListener);
		
		// The detector must exist before any touch reaches onTouchEvent, which calls it without a
		// null check.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
	}
	
	@Override
	protected void onResume() {
		// Checked again here so a change to Base.isLive made while another screen was on top shows
		// when the menu returns.
		super.onResume();
		if(Base.isLive){
			imgScore.setImageResource(R.drawable.score_active);
			imgScore.setClickable(true);
		}else{
			imgScore.setImageResource(R.drawable.score_inactive);
			imgScore.setClickable(false);
		}
	}

	View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Disabling and dimming the tapped row stops a second tap on it from firing again
			// while the menu closes.
			v.setEnabled(false);
			v.setBackgroundColor(getResources().getColor(R.color.semi_transparent));
			
			if (v.equals(optionSchedule)) {
				Intent intent = new Intent().setClass(OptionMenu.this, Schedule.class);
				// Schedule is the only target given an extra, a flag set to true.
				intent.putExtra("optionMenu", true);
				startActivity(intent);
				
			} else if (v.equals(optionNews)) {
				Intent intent = new Intent().setClass(getApplicationContext(),
						News.class);
				startActivity(intent);
				
			} else if (v.equals(optionScore)) {
				// When no match is live, a toast is shown and the early return skips finish, so
				// the menu stays open.
				if(Base.isLive){
					Intent intent = new Intent().setClass(getApplicationContext(),
							LiveScore.class);
					startActivity(intent);
				}else{
					Toast.makeText(OptionMenu.this,
							"No match is live", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				
			} else if (v.equals(optionTeam)) {
				Intent intent = new Intent().setClass(getApplicationContext(),
						TeamList.class);
				startActivity(intent);
				
			} else if (v.equals(optionStats)) {
				Intent intent = new Intent().setClass(getApplicationContext(),
						IPLStats.class);
				startActivity(intent);

			} else if (v.equals(optionVenue)) {
				Intent intent = new Intent().setClass(getApplicationContext(),
						Venue.class);
				startActivity(intent);

			} else if (v.equals(optionSettings)) {
				Intent intent = new Intent().setClass(getApplicationContext(),
						Settings.class);
				startActivity(intent);

			} else if (v.equals(optionInfo)) {
				Intent intent = new Intent().setClass(getApplicationContext(),
						About.class);
				startActivity(intent);

			} else if (v.equals(optionPhotoGallery)) {
				Intent intent = new Intent().setClass(OptionMenu.this, PhotoGallery.class);
					startActivity(intent);
					
			} else if (v.equals(optionPointTable)) {
				Intent intent = new Intent().setClass(OptionMenu.this, PointTable.class);
				startActivity(intent);
					
			}
			// Every branch except the not-live score case reaches this, so the menu leaves the
			// back stack once a target starts.
			OptionMenu.this.finish();

		}
	};
	
	protected GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	
	private static final int SWIPE_MIN_DISTANCE = 20;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	/**
	 * The fling must start lower than this y value, and it is the only swipe constant read in
	 * onFling. For example, a start at y=350 ending at y=120 closes the menu, but a start at y=150
	 * does nothing.
	 */
	private static final int SWIPE_RANGE = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Any exception from the log line or the check is printed, and the fling is still
			// reported as handled.
			try {
				
				System.out.println(" case  1 "+e1.getX()+" "+e2.getX()+" "+e1.getY()+" "+e2.getY()+"Event "+e1.getAction()+" "+e2.getAction());
				// An upward fling starting below the top range closes the menu
				if (e1.getY() > SWIPE_RANGE
						&& e2.getY() < e1.getY()) {
					try {
						OptionMenu.this.finish();
						overridePendingTransition(R.anim.slide_down_top,
								R.anim.slide_down_top);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning true marks every fling as consumed, whether or not the menu closed.
			return true;
		}
	}

	/**
	 * Takes a View so it fits the click-handler signature, and it closes with the same slide
	 * animation as the fling.
	 */
	public void back (View v)
	{
		try{
			finish();
			overridePendingTransition(R.anim.slide_down_top,
					R.anim.slide_down_top);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes arrive here and are all handed to the detector.
		return gestureDetector.onTouchEvent(event);
	}
}
