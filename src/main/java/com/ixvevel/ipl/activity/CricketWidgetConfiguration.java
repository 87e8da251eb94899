package com.ixvevel.ipl.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

/**
 * Widget setup screen: stores auto-refresh and the chosen refresh position in cricketWidgetPrefs
 * and reports the widget id back to the host.
 */
public class CricketWidgetConfiguration extends Activity {
	private Button btnSave;
	public static final String PREFS_NAME = "cricketWidgetPrefs";
	private SharedPreferences config;
	public static final String POSITION="position";
	public static final String AUTO_REFRESH="autoRefresh";
	public static final int DEFAULT_POSITION=0;
	/**
	 * Interval for spinner position 0; each later position adds INTERVAL_DIFFERENCE, so position 2
	 * gives 60 + 2*30 = 120 seconds.
	 */
	public static final int DEFAULT_INTERVAL=60;//60 seconds
	public static final int INTERVAL_DIFFERENCE=30;//30 seconds
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private Spinner spinnerRefresh;
	private CheckBox AutoRefresh;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Get the appWidgetId which is passed in with the intent
		// that launched this activity
		Intent launchIntent = getIntent();
		Bundle extras = launchIntent.getExtras();
		if (extras != null) {
			// A missing id falls back to INVALID_APPWIDGET_ID, so saving then skips the RESULT_OK
			// branch.
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
			// OK, now modify our result
			Intent cancelResultValue = new Intent();
			cancelResultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
			// Cancelled is set first so that leaving by back, without saving, tells the host not
			// to add the widget.
			setResult(RESULT_CANCELED, cancelResultValue);
		}else{
			// finish() does not stop onCreate, so the layout and preferences below are still
			// loaded.
			finish();
		}

		setContentView(R.layout.configuration);
		config = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(mListener);
		
		spinnerRefresh=(Spinner)findViewById(R.id.spinnerRefresh);
		spinnerRefresh.setPrompt(getResources().getString(R.string.refresh_prompt));
		// Restores the stored position; the same index is what the interval is derived from on
		// save.
		spinnerRefresh.setSelection(config.getInt(POSITION, DEFAULT_POSITION));
		
		AutoRefresh=(CheckBox)findViewById(R.id.autoRefresh);
		AutoRefresh.setChecked(config.getBoolean(AUTO_REFRESH, true));
		
	
		
		}

	View.OnClickListener mListener = new View.OnClickListener() {
		public void onClick(View v) {
			SharedPreferences.Editor configeditor = config.edit();
			configeditor.putBoolean(AUTO_REFRESH, AutoRefresh.isChecked());
			// Computed only for the log; the preferences keep the position, not this number of
			// seconds.
			int timeInterval=(spinnerRefresh.getSelectedItemPosition()*INTERVAL_DIFFERENCE)+DEFAULT_INTERVAL;
			Log.i("Update Rate Settings",String.valueOf(timeInterval));
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				// OK, now modify our result
				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
				setResult(RESULT_OK, resultValue);
				// Update intent for the configured widget: the host sends no first update to a
				// widget with a configuration screen, and this one also sets its refresh alarm.
				Intent widgetUpdate = new Intent();
			    widgetUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

			    // The appWidgetId to update.
			    widgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetId });
			    sendBroadcast(widgetUpdate);
			}

			
			configeditor.putInt(POSITION, spinnerRefresh.getSelectedItemPosition());
			// commit() writes synchronously, so the values are stored before finish() closes the
			// screen.
			configeditor.commit();

			finish();
			}
		};}
