/*
 * Lets the user pick a background theme and an alert option, previewing a theme as soon as its
 * radio button is checked and storing the choices on save. Radio ids map to background drawables
 * in idVsDrawable. On open, both groups are checked from stored preferences, defaulting to
 * radioBlue and radioYes. Save writes the theme drawable, the checked theme id and the checked
 * alert id, runs Base's changeTheme, commits and closes the screen.
 */
package com.ixvevel.ipl.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.dalmeLia.ConverseAd;
import com.ixvevel.ipl.util.Base;

import java.util.HashMap;

public class Settings extends Base {
	private RadioGroup groupTheme;
	private RadioGroup groupAlert;
	private SharedPreferences prefSettings;
	
	private Button save;
	/**
	 * Maps each theme radio button id to its background drawable, used for both the preview and
	 * saving.
	 */
	private HashMap<Integer, Integer> idVsDrawable = new HashMap<Integer, Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		idVsDrawable.put(R.id.radioBlue,R.drawable.bg_blue);
		idVsDrawable.put(R.id.radioFire, R.drawable.bg_firedup);
		idVsDrawable.put(R.id.radioPurple, R.drawable.bg_purplevid);
		
		prefSettings = getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		
		setContentView(R.layout.settings);

		groupTheme = (RadioGroup)findViewById(R.id.groupTheme);
		// Preferences hold the checked view ids themselves, so restoring is a direct check call.
		groupTheme.check(prefSettings.getInt(KEY_SELECTED_ID, R.id.radioBlue));
		
		groupAlert = (RadioGroup)findViewById(R.id.groupAlert);
		groupAlert.check(prefSettings.getInt(KEY_AUTO_ALERT, R.id.radioYes));
		
		groupTheme.setOnCheckedChangeListener(listener);
		
		save = (Button)findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				SharedPreferences.Editor prefsEditor = prefSettings.edit();
				// The drawable is looked up from the checked id, so a theme button must be checked
				// and present in idVsDrawable.
				prefsEditor.putInt(KEY_THEME,idVsDrawable.get(groupTheme.getCheckedRadioButtonId()));
				prefsEditor.putInt(KEY_SELECTED_ID, groupTheme.getCheckedRadioButtonId());
                prefsEditor.putInt(KEY_AUTO_ALERT, groupAlert.getCheckedRadioButtonId());
                
                // On the main thread this runs changeTheme at once, before the edits are
                // committed.
                runOnUiThread(changeTheme);
                prefsEditor.commit();
                
                finish();
			}
			
		});
		
		runOnUiThread(runAdd);
	}
	
	Runnable runAdd = new Runnable() {
		public void run() {
			ConverseAd obConverseAd = new ConverseAd(Settings.this,
					"AD_PUBLISHER_ID", "AD_ZONE_ID");
			obConverseAd
					.setHorizontalGravity(Gravity.CENTER_VERTICAL
							| Gravity.CENTER_HORIZONTAL);
			((LinearLayout) findViewById(R.id.footer))
					.addView(obConverseAd, 0);
		}
	};
	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			Log.i("Checked id", checkedId+"-"+idVsDrawable.get(checkedId));
			// Previews the theme by setting the window background; nothing is stored until save.
			getWindow().setBackgroundDrawableResource(idVsDrawable.get(checkedId));
			
		}
	};
}
