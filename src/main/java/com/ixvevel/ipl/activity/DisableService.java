package com.ixvevel.ipl.activity;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the widget's controls. The intent's action is the tapped view id in decimal, and the
 * provider redraws the widget for it.
 */
public class DisableService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CricketWidgetProvider.getRefCricketWidgetProvider().setButtons(this,
				intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						AppWidgetManager.INVALID_APPWIDGET_ID),
				intent.getAction());
		// Stops only if no later tap has started the service since. Not sticky, so a killed
		// process is not restarted with a null intent.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
