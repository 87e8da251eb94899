/*
 * Shows a full-screen match event alert built from the launching intent's extras "eventType",
 * "player" and "eventScore", which must be present. The event type, trimmed and compared
 * case-insensitively, chooses a background for Wicket, Four or Six; any other type keeps the
 * layout's own background. The activity closes when the alert is tapped or when a 20-second timer
 * finishes.
 */
package com.ixvevel.ipl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MatchAlerts  extends Activity{

	 private TextView textEvent;
	 private LinearLayout parentLayoutAlert;
	 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_alert);
		 textEvent=(TextView)findViewById(R.id.textEvent);
		 
		 // Produces two lines, e.g. "Six  by  Player" followed by the score text on the next line.
		 String event=getIntent().getExtras().getString("eventType")+"  by  "+getIntent().getExtras().getString("player")+"\n"+getIntent().getExtras().getString("eventScore");
		 textEvent.setText(event);
		 
		 parentLayoutAlert=(LinearLayout)findViewById(R.id.parentAlertLayout);
		 parentLayoutAlert.setOnClickListener(mListener);
		 
		
		 
		 System.out.println(" Match Alert "+getIntent().getExtras().getString("eventType"));
		 if (getIntent().getExtras().getString("eventType").trim().equalsIgnoreCase("Wicket")){
			 parentLayoutAlert.setBackgroundDrawable(getResources().getDrawable(R.drawable.alert_out));
		 }
		 else if (getIntent().getExtras().getString("eventType").trim().equalsIgnoreCase("Four")){
			 parentLayoutAlert.setBackgroundDrawable(getResources().getDrawable(R.drawable.alert_four));
		 }
		 else if (getIntent().getExtras().getString("eventType").trim().equalsIgnoreCase("Six")){
			 parentLayoutAlert.setBackgroundDrawable(getResources().getDrawable(R.drawable.alert_six));
		 }
		 
		// Close the alert automatically after 20 seconds
		CountDownTimer t=new CountDownTimer(20000,20000) {
			
			// The tick interval equals the whole 20-second duration, so this empty callback has no
			// work, and closing is left to onFinish.
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				
				Log.i("devuser", "timer finished");
				MatchAlerts.this.finish();
				
			}
		};
		t.start();
	}
	
	View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.i("devuser", "alert button clicked");
			// Tapping anywhere in the alert's parent layout closes it before the timer runs out.
			MatchAlerts.this.finish();
		}
	};

}
