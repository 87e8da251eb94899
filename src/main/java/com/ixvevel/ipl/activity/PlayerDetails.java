/*
 * Shows one player's profile. onCreate reads the player id from the intent and starts LoadData.
 * LoadData's thread downloads the profile JSON, passes it to PlayerDetailParser.parseData, then
 * reads the photo URL from playerDetail and fetches the image. handler gets message 0 on success,
 * which builds the screen, or message 1 on failure, which shows the network error.
 * createPlayerDetailScreen turns the map entries into four heading and value row pairs through
 * addRow, printing "-" for each missing value.
 */
package com.ixvevel.ipl.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalmeLia.ConverseAd;
import com.ixvevel.ipl.util.Base;
import com.ixvevel.ipl.util.PlayerDetailParser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Screen that fetches one player's profile and photo on a worker thread and builds the detail
 * table from the static playerDetail map.
 */
public class PlayerDetails extends Base {

	private String playerId;
	/**
	 * Read here right after parseData returns. Being static, it is shared by every instance and
	 * keeps the last player loaded.
	 */
	public static Map<String, Object> playerDetail;
	private TableLayout playerTable;
	/**
	 * paramName and paramValue have the same settings: wrap content with weight 1.
	 */
	private ViewGroup.LayoutParams paramName;
	private ViewGroup.LayoutParams paramValue;
	private TableLayout.LayoutParams tableRowParams;
	private ProgressDialog progressDialog;
	/**
	 * Written by the load thread and read by the UI thread only after message 0 arrives.
	 */
	private Drawable playerImage;

	Runnable runAdd = new Runnable() {
		public void run() {
			ConverseAd obConverseAd = new ConverseAd(PlayerDetails.this,
					"YOUR_APP_ID", "YOUR_AD_ID");
			obConverseAd.setHorizontalGravity(Gravity.CENTER);
			LinearLayout ll = (LinearLayout) findViewById(R.id.footer);
			ll.addView(obConverseAd, 0);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_details);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading Player Detail.......");
		progressDialog.show();
		// Throws if the intent carries no extras. The id is later appended to the feed URL as it
		// is.
		playerId = getIntent().getExtras().getString("playerId");
		playerTable = (TableLayout) findViewById(R.id.playerTablenew);
		tableRowParams = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		// A 1-pixel bottom margin separates the rows.
		tableRowParams.setMargins(0, 0, 0, 1);
		paramValue = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
		paramName = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
		// onCreate runs on the UI thread, so runAdd executes immediately, while the load continues
		// in the background.
		LoadData(playerId);
		runOnUiThread(runAdd);
	}


	private void LoadData(final String playerId) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(
							"http://feeds.example/IPL2011/PlayerProfileFeed?profileplayerid="
									+ playerId);
					URLConnection ucon = url.openConnection();
					InputStream is = ucon.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);

					ByteArrayBuffer baf = new ByteArrayBuffer(50);
					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					bis.close();
					String jsonString = new String(baf.toByteArray());
					Log.i("Json", jsonString);
					// parseData is expected to have filled playerDetail by the time this step
					// returns, because the next line reads it.
					PlayerDetailParser.parseData(jsonString);
					// The photo is downloaded here too, so the UI thread only shows it. A missing
					// "imageid" gives a NullPointerException, and the load counts as failed.
					String playerImageUrl = (String) playerDetail.get("imageid");
					playerImage = ImageOperations(playerImageUrl.toString());
				} catch (Exception e) {
					e.printStackTrace();
					// playerDetail may still hold an earlier player, so a failed load shows the
					// network error rather than a screen built from it.
					handler.sendEmptyMessage(1);
					// The dialog is closed on both the failure path and the success path.
					progressDialog.cancel();
					return;
				}
				// Reached only when parsing and the image step both finished. playerImage may
				// still be null if ImageOperations caught a download error.
				handler.sendEmptyMessage(0);
				progressDialog.cancel();
			}
		});
		t.start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 means failure. Any other value builds the screen.
			if (msg.what == 1)
				showNetException();
			else
				createPlayerDetailScreen();
		}
	};

	/**
	 * Builds four sections in order: personal, professional, batting and bowling. Any exception
	 * stops the build, and rows already added stay on screen.
	 */
	void createPlayerDetailScreen() {
		try {
			ImageView imgView = (ImageView) findViewById(R.id.playerImage);
			imgView.setImageDrawable(playerImage);
			TextView name = (TextView) findViewById(R.id.playerName);
			// When "name" is missing, the intent's playerName fills the header and is stored as
			// "fullname" in the shared map, so the Full Name line below shows it.
			if (playerDetail.get("name") != null)
				name.setText((CharSequence) playerDetail.get("name"));
			else {
				name.setText(getIntent().getExtras().getString("playerName"));
				playerDetail.put("fullname", getIntent().getExtras().getString(
						"playerName"));
			}
			StringBuffer detail = new StringBuffer();
			// "fullname" is preferred. If both it and "name" are missing, the line reads "Full
			// Name : null".
			if (playerDetail.get("fullname") != null)
				detail.append("Full Name : " + playerDetail.get("fullname")
						+ "\n");
			else
				detail.append("Full Name : " + playerDetail.get("name") + "\n");
			// For example, a missing "dob" gives "DOB : -".
			if (playerDetail.get("dob") != null)
				detail.append("DOB : " + playerDetail.get("dob") + "\n");
			else
				detail.append("DOB : -\n");
			if (playerDetail.get("place_birth") != null)
				detail.append("Place of Birth : "
						+ playerDetail.get("place_birth") + "\n");
			else
				detail.append("Place of Birth : -\n");
			addRow("Personal Details", detail);
			detail = new StringBuffer();
			if (playerDetail.get("batting_style") != null)
				detail.append("Batting Style : "
						+ playerDetail.get("batting_style") + "\n");
			else
				detail.append("Batting Style : -\n");
			if (playerDetail.get("bowling_style") != null)
				detail.append("Bowling Style : "
						+ playerDetail.get("bowling_style") + "\n");
			else
				detail.append("Bowling Style : -\n");
			if (playerDetail.get("ttwenty_debut") != null)
				detail.append("Ttwenty Debut : "
						+ playerDetail.get("ttwenty_debut") + "\n");
			else
				detail.append("Ttwenty Debut : -\n");
			addRow("Professional Details", detail);
			detail = new StringBuffer();
			// If this entry holds another type, the cast throws and the build stops after the
			// Professional Details row.
			HashMap<String, String> mapBattingRecord = (HashMap<String, String>) playerDetail
					.get("mapBattingRecord");
			// Without a batting map, all five lines show "-".
			if (playerDetail.get("mapBattingRecord") != null) {
				if (mapBattingRecord.get("runs") != null)
					detail.append("Runs : " + mapBattingRecord.get("runs")
							+ "\n");
				else
					detail.append("Runs : -\n");
				if (mapBattingRecord.get("innings") != null)
					detail.append("Innings : "
							+ mapBattingRecord.get("innings") + "\n");
				else
					detail.append("Innings : -\n");
				if (mapBattingRecord.get("hundreds") != null)
					detail.append("Hundreds : "
							+ mapBattingRecord.get("hundreds") + "\n");
				else
					detail.append("Hundreds : -\n");
				if (mapBattingRecord.get("fifties") != null)
					detail.append("Fifties : " + mapBattingRecord.get("fifties")
							+ "\n");
				else
					detail.append("Fifties : -\n");
				if (mapBattingRecord.get("highest_score") != null)
					detail.append("Best : "
							+ mapBattingRecord.get("highest_score") + "\n");
				else
					detail.append("Best : -\n");
			} else {
				detail.append("Runs : -\n");
				detail.append("Innings : -\n");
				detail.append("Hundreds : -\n");
				detail.append("Fifties : -\n");
				detail.append("Best : -\n");
			}
			addRow("Batting Record", detail);
			detail = new StringBuffer();
			HashMap<String, String> mapBowlingRecord = (HashMap<String, String>) playerDetail
					.get("mapBowlingRecord");
			// Without a bowling map, all five lines show "-".
			if (playerDetail.get("mapBowlingRecord") != null) {
				if (mapBowlingRecord.get("overs") != null)
					detail.append("Overs : " + mapBowlingRecord.get("overs")
							+ "\n");
				else
					detail.append("Overs : -\n");
				if (mapBowlingRecord.get("runs") != null)
					detail.append("Runs : " + mapBowlingRecord.get("runs")
							+ "\n");
				else
					detail.append("Runs : -\n");
				if (mapBowlingRecord.get("wickets") != null)
					detail
							.append("Wickets : "
									+ mapBowlingRecord.get("wickets") + "\n");
				else
					detail.append("Wickets : -\n");
				if (mapBowlingRecord.get("strike_rate") != null)
					detail.append("Strike Rate : "
							+ mapBowlingRecord.get("strike_rate") + "\n");
				else
					detail.append("Strike Rate : -\n");
				if (mapBowlingRecord.get("best_bowling") != null)
					detail.append("Best : "
							+ mapBowlingRecord.get("best_bowling") + "\n");
				else
					detail.append("Best : -\n");
			} else {
				detail.append("Overs : -\n");
				detail.append("Runs : -\n");
				detail.append("Wickets : -\n");
				detail.append("Strike Rate : -\n");
				detail.append("Best : -\n");
			}
			addRow("Bowling Record", detail);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Appends two rows to the table: a heading in textHeading style, then the value text in
	 * textSmall style with 10 pixels of bottom padding. Each call adds rows, so calling it twice
	 * for one section duplicates them.
	 */
	public void addRow(String name, StringBuffer Value) {

		Log.i("PlayerDetails ", "in add row");
		Log.i("PlayerDetails ", Value.toString());

		TableRow tr = new TableRow(this);
		tr.setLayoutParams(tableRowParams);
		TextView tvName = new TextView(this);
		tvName.setText(name);
		tvName.setTextAppearance(this, R.style.textHeading);
		tvName.setLayoutParams(paramName);
		tr.addView(tvName);
		playerTable.addView(tr);
		tr = new TableRow(this);
		tr.setLayoutParams(tableRowParams);
		tvName = new TextView(this);
		// The value keeps the trailing newline of its last line.
		tvName.setText(Value);
		tvName.setTextAppearance(this, R.style.textSmall);
		tvName.setLayoutParams(paramValue);
		tr.addView(tvName);
		tr.setPadding(0, 0, 0, 10);
		playerTable.addView(tr);
	}


	/**
	 * Returns null when the URL is malformed or the download fails; a null imageUrl throws
	 * before the try can catch it, because Log.i rejects a null message.
	 */
	private static Drawable ImageOperations(String imageUrl) {
		Drawable d = null;
		try {
			Log.i("Image ", imageUrl);
			URL url = new URL(imageUrl);
			InputStream is = (InputStream) url.getContent();
			d = Drawable.createFromStream(is, "src");
			is.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return d;
	}

}
