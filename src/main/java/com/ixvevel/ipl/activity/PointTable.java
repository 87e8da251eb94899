/*
 * Downloads a standings feed on a background thread, parses it into one map per team, and rebuilds
 * a table on the UI thread to show it. loadPointTable fills the shared dataPointsTable field and
 * then posts to handler. For message 1, handleMessage calls showNetException; otherwise it calls
 * createPointTable, which reads that field. onCreate must set up the row layout parameters and
 * find the table before starting the load, because createPointTable uses them.
 */
package com.ixvevel.ipl.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalmeLia.ConverseAd;
import com.ixvevel.ipl.util.Base;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class PointTable extends Base {

	private static final String pointUrl = "http://feeds.example/IPL2011/OverallStatsFeed?statId=standings_1295";

	/**
	 * JSON keys read from each team object; the same strings are reused as the keys of each
	 * per-team map.
	 */
	private static final String KEY_TEAM = "@name";
	private static final String KEY_MATCHES = "@p";
	private static final String KEY_WON = "@w";
	private static final String KEY_LOST = "@l";
	private static final String KEY_POINTS = "@pts";
	private static final String KEY_RR = "@nrr";

	private TableLayout tblPointTable;
	/**
	 * Written by the download thread and read by createPointTable on the UI thread. Each load
	 * replaces it with a new Vector holding one map per parsed team, in feed order.
	 */
	private Vector<HashMap<String, String>> dataPointsTable;
	TableLayout.LayoutParams tableRowParams;
	private ViewGroup.LayoutParams param;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_table);

		tableRowParams = new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Leaves a one-pixel bottom margin under each row.
		tableRowParams.setMargins(0, 0, 0, 1);

		// Weight 1 on every cell gives the cells of a row equal shares of the spare width.
		param = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1f);

		tblPointTable = (TableLayout) findViewById(R.id.tblPointTable);

		// Called from onCreate, which is already on the UI thread, so the runnable runs at once
		// and adds the ad view at index 0 of the footer.
		runOnUiThread(runAdd);
		loadPointTable();
	}

	Runnable runAdd = new Runnable() {
		public void run() {
			ConverseAd obConverseAd = new ConverseAd(PointTable.this, "YOUR_AD_ID_1",
					"YOUR_AD_ID_2");
			obConverseAd.setHorizontalGravity(Gravity.CENTER);
			((LinearLayout) findViewById(R.id.footer)).addView(obConverseAd, 0);
		}
	};

	public void loadPointTable() {
		Thread t = new Thread(new Runnable() {

			public void run() {
				try {
					URL url = new URL(pointUrl);
					URLConnection ucon = url.openConnection();
					InputStream is = ucon.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					// Starts with room for 50 bytes and grows as bytes are appended one at a time.
					ByteArrayBuffer baf = new ByteArrayBuffer(50);
					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					bis.close();

					dataPointsTable = new Vector<HashMap<String, String>>();

					// Decoded with the platform default charset.
					String jsonString = new String(baf.toByteArray());
					Log.i("Json", jsonString);
					// Expected shape: a top-level array whose first element holds a "team" array
					// of objects.
					JSONArray scorePoints = new JSONArray(jsonString);

					JSONObject pointTable = scorePoints.getJSONObject(0);

					JSONArray teamArray = pointTable.getJSONArray("team");
					for (int i = 0; i < teamArray.length(); i++) {
						// A team missing any of the six keys throws inside this inner try and is
						// skipped, so one bad entry does not drop the rest.
						try {
							JSONObject teamData = teamArray.getJSONObject(i);
							System.out.println(" Point Table " + teamData);

							HashMap<String, String> tableData = new HashMap<String, String>();
							tableData.put(KEY_TEAM,
									teamData.getString(KEY_TEAM));
							tableData.put(KEY_MATCHES,
									teamData.getString(KEY_MATCHES));
							tableData.put(KEY_WON, teamData.getString(KEY_WON));
							tableData.put(KEY_LOST,
									teamData.getString(KEY_LOST));
							tableData.put(KEY_POINTS,
									teamData.getString(KEY_POINTS));
							tableData.put(KEY_RR, teamData.getString(KEY_RR));
							dataPointsTable.add(tableData);
						} catch (Exception pe) {
							pe.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Message 1 tells the handler to call showNetException instead of building the
					// table.
					handler.sendEmptyMessage(1);
				}
				handler.sendEmptyMessage(0);
			}
		});
		t.start();
	}

	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showNetException();
				return;
			}
			try {
				createPointTable();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@SuppressWarnings("deprecation")
	private void createPointTable() {
		// Keeps the first child and removes every child after it, so a reload does not duplicate
		// rows.
		tblPointTable.removeViews(1, tblPointTable.getChildCount() - 1);

		for (int i = 0; i < dataPointsTable.size(); i++) {
			HashMap<String, String> tableData = dataPointsTable.get(i);
			TableRow tr = new TableRow(this);
			tr.setLayoutParams(tableRowParams);

			TextView tv1 = new TextView(this);
			tv1.setText(tableData.get(KEY_TEAM));
			tv1.setLayoutParams(param);
			tr.addView(tv1);
			// The team name and matches columns are capped at a quarter of the display width, for
			// example 120 pixels on a 480-pixel-wide screen.
			tv1.setMaxWidth(getWindowManager().getDefaultDisplay().getWidth() / 4);

			TextView tv2 = new TextView(this);
			tv2.setText(tableData.get(KEY_MATCHES));
			tv2.setMaxWidth(getWindowManager().getDefaultDisplay().getWidth() / 4);
			tv2.setLayoutParams(param);
			tr.addView(tv2);

			TextView tv3 = new TextView(this);
			tv3.setText(tableData.get(KEY_WON));
			tv3.setLayoutParams(param);
			tr.addView(tv3);

			TextView tv4 = new TextView(this);
			tv4.setText(tableData.get(KEY_LOST));
			tv4.setLayoutParams(param);
			tr.addView(tv4);

			TextView tv5 = new TextView(this);
			tv5.setText(tableData.get(KEY_POINTS));
			tv5.setLayoutParams(param);
			tr.addView(tv5);

			TextView tv6 = new TextView(this);
			tv6.setText(tableData.get(KEY_RR));
			tv6.setLayoutParams(param);
			tr.addView(tv6);

			tr.setPadding(2, 2, 5, 5);
			tblPointTable.addView(tr);

			// separator line between rows, not after the last one
			if (i != dataPointsTable.size() - 1) {
				LayoutInflater mInflater = LayoutInflater.from(this);
				// The separator's ImageView is added straight to the table. For 4 teams this gives
				// 1 kept child + 4 rows + 3 separators = 8 children.
				View convertView = mInflater.inflate(R.layout.text_table, null);
				ImageView tvBorder = (ImageView) convertView
						.findViewById(R.id.textTable);
				tblPointTable.addView(tvBorder);
			}

			// Styles are applied after each row is added. The first two columns share one style
			// and the four numeric columns share another.
			tv1.setTextAppearance(this, R.style.textDetailScore2);
			tv2.setTextAppearance(this, R.style.textDetailScore2);
			tv3.setTextAppearance(this, R.style.textDetailScore);
			tv4.setTextAppearance(this, R.style.textDetailScore);
			tv5.setTextAppearance(this, R.style.textDetailScore);
			tv6.setTextAppearance(this, R.style.textDetailScore);

			// Every column except the team name is centred.
			tv2.setGravity(Gravity.CENTER);
			tv3.setGravity(Gravity.CENTER);
			tv4.setGravity(Gravity.CENTER);
			tv5.setGravity(Gravity.CENTER);
			tv6.setGravity(Gravity.CENTER);
		}

	}

}
