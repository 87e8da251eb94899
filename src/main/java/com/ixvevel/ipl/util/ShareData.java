package com.ixvevel.ipl.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a subject and a text through the chooser, as Base shares the app.
 */
public class ShareData {

	public void shareData(Activity activity, String subject, String text) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		// The chooser is always shown, even when a default app exists for text/plain.
		activity.startActivity(Intent.createChooser(shareIntent, "Share by"));
	}
}
