/*
 * Lists matches from a calendar feed so that the user can pick one whose videos to watch. onCreate
 * shows a progress dialog, adds an ad to the footer and calls LoadMatches. Its thread runs
 * loadSchedule, which downloads the feed and rebuilds the static vectorSchedule with one
 * DataSchedule per match. The thread then posts MSG_LOAD to handler, which closes the dialog,
 * binds EfficientAdapter and handles taps. Upcoming and abandoned matches show a toast; the rest
 * open VideoList with the match's identifiers. A load failure posts MSG_EXCEPTION, which shows the
 * network error.
 */
package com.ixvevel.ipl.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmeLia.ConverseAd;
import com.ixvevel.ipl.datastorage.DataSchedule;
import com.ixvevel.ipl.util.Base;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class VideoMatches extends Base {

	/**
	 * Static, so every instance shares it and it outlives the activity. The adapter and the click
	 * listener both index it by list position.
	 */
	private static Vector<DataSchedule> vectorSchedule = new Vector<DataSchedule>();
	private ListView lvSchedule;

	/**
	 * Codes the worker thread sends to handler: MSG_LOAD when the list is ready, MSG_EXCEPTION
	 * when loading failed.
	 */
	private static final int MSG_LOAD = 0;

	private static final int MSG_EXCEPTION = 1;


	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_matches);

		lvSchedule = (ListView) findViewById(R.id.listSchedule);
		lvSchedule.setDivider(null);

		progressDialog = new ProgressDialog(VideoMatches.this);
		progressDialog.setMessage("Loading Matches .... ");
		progressDialog.show();

		runOnUiThread(runAdd);

		LoadMatches();

	}

	public void LoadMatches() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {

					loadSchedule();

					handler.sendEmptyMessage(MSG_LOAD);
				} catch (Exception ex) {
				}
			}
		});
		t.start();
	}

	/**
	 * Reads the whole body before calling clear, so a failed download keeps the previous list. A
	 * parse failure after the clear leaves only the entries added so far. Any exception sends
	 * MSG_EXCEPTION.
	 */
	void loadSchedule() {
		try {

			String strUrl = "http://feeds.example/IPL/feeds/calendar.json";

			URL oURL = new URL(strUrl);

			URLConnection ucon = oURL.openConnection();

			InputStream is = ucon.getInputStream();

			BufferedInputStream bis = new BufferedInputStream(is);

			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;

			while ((current = bis.read()) != -1) {

				baf.append((byte) current);

			}
			bis.close();

			vectorSchedule.clear();

			String jsonString = new String(baf.toByteArray());

			JSONObject jsonObj = new JSONObject(jsonString);

			JSONArray jsonArray = jsonObj.getJSONArray("matchList");

			for (int i = 0; i < jsonArray.length(); i++) {

				DataSchedule schedule = new DataSchedule();

				JSONObject jsonObjMatch = jsonArray.getJSONObject(i);
				// Status is chosen in this order: live "1" gives "live"; otherwise a non-blank
				// winningTeam_Id gives "previous"; otherwise a matchStatus of "Match Abandoned" in
				// any case gives "Abandoned"; otherwise "upcoming". So a live match that already
				// has a winner id is still "live".
				String status = "upcoming";

				// set match as live or previous
				if (jsonObjMatch.getString("live").equals("1")) {

					// Teams, file and flag are written to fields not declared in this class; if
					// several entries are live, the last one wins.
					teamALive = jsonObjMatch.getString("teamA_short");
					teamBLive = jsonObjMatch.getString("teamB_short");

					status = "live";
					isLive = true;

					liveMatchFile = jsonObjMatch.getString("matchFile");

				} else if (jsonObjMatch.getString("winningTeam_Id").trim().length() > 0) {
					status = "previous";
				} else if (jsonObjMatch.getString("matchStatus").equalsIgnoreCase(
						"Match Abandoned")) {
					status = "Abandoned";
				} else {
					status = "upcoming";
				}

				// winTeam stays "none" when there is no winner id, or when that id matches neither
				// teamA_Id nor teamB_Id. The comparisons ignore case.
				String winTeam = "none";

				// set Winning team if any
				if (jsonObjMatch.getString("winningTeam_Id").trim().length() > 0) {

					if (jsonObjMatch.getString("winningTeam_Id").equalsIgnoreCase(
							jsonObjMatch.getString("teamA_Id"))) {
						winTeam = "teamA";
					} else if (jsonObjMatch.getString("winningTeam_Id")
							.equalsIgnoreCase(jsonObjMatch.getString("teamB_Id"))) {
						winTeam = "teamB";
					}

				}

				schedule.setMatchStatus(status);
				schedule.setTeamA(jsonObjMatch.getString("teamA_short"));
				schedule.setTeamB(jsonObjMatch.getString("teamB_short"));
				schedule.setDate(jsonObjMatch.getString("matchDate_ist"));
				schedule.setVenue(jsonObjMatch.getString("venue"));
				schedule.setVenueId(jsonObjMatch.getString("venue_Id"));
				schedule.setMatchFile(jsonObjMatch.getString("matchFile"));
				schedule.setWinningTeam(winTeam);
				// matchnumberencode is stored as the match number, and VideoList later builds its
				// JSON URL from it.
				schedule.setMatchNumber(jsonObjMatch.getString("matchnumberencode"));
				schedule.setMatchNumberforVOD(jsonObjMatch.getString("matchNumberforVOD"));

				vectorSchedule.add(schedule);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			handler.sendEmptyMessage(MSG_EXCEPTION);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// The adapter and the click listener are set together, only after the list has loaded.
			if (msg.what == MSG_LOAD) {
				try {
					progressDialog.cancel();
					lvSchedule.setAdapter(new EfficientAdapter(
							VideoMatches.this, vectorSchedule));
					lvSchedule
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int index, long id) {

									// index equals the vectorSchedule position because the adapter
									// draws rows in order. The comparisons ignore case and match
									// the statuses set in loadSchedule. Live and previous matches
									// fall through to the else branch.
									if (vectorSchedule.get(index).getMatchStatus().equalsIgnoreCase("upcoming")) {
										Toast.makeText(VideoMatches.this,
												"To be played",
												Toast.LENGTH_SHORT).show();
									} else if (vectorSchedule.get(index).getMatchStatus().equalsIgnoreCase("Abandoned")) {
										Toast.makeText(VideoMatches.this,
												"Match Abandoned",
												Toast.LENGTH_SHORT).show();

									} else {

										Intent intent = new Intent()
												.setClass(
														getApplicationContext(),
														VideoList.class);

										// VideoList reads matchNumber and matchNumberForVOD from
										// these extras.
										intent.putExtra("matchFile", vectorSchedule
												.get(index).getMatchFile());
										intent.putExtra(
												"matchNumber",
												vectorSchedule.get(index)
														.getMatchNumber());
										
										intent.putExtra("matchNumberForVOD", vectorSchedule
												.get(index).getMatchNumberforVOD());

										startActivity(intent);

									}

								}
							});

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (msg.what == MSG_EXCEPTION) {
				showNetException();
			}

		}
	};

	/**
	 * Keeps its own reference to the vector passed in, and getItem and getItemId both return the
	 * position. Rows are inflated anew on each call, so every view starts with the layout's
	 * default icon visibility.
	 */
	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Vector<DataSchedule> vectorSchedule;
		private Activity activity;

		public EfficientAdapter(Activity activity,
				Vector<DataSchedule> vectorSchedule) {
			this.activity = activity;
			this.vectorSchedule = vectorSchedule;
			mInflater = LayoutInflater.from(activity.getApplicationContext());
		}

		public int getCount() {
			return vectorSchedule.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			DataSchedule item = vectorSchedule.get(position);
			convertView = mInflater.inflate(R.layout.schedule_list_item2, null);

			ViewHolder holder = new ViewHolder();

			holder.tvDay = (TextView) convertView.findViewById(R.id.date);

			// date comes as month/day/year
			String tempDay = item.getDate().substring(
					item.getDate().indexOf("/") + 1,
					item.getDate().lastIndexOf("/"));
			String tempMonth = item.getDate().substring(0,
					item.getDate().indexOf("/"));
			tempMonth = activity.getResources().getStringArray(R.array.months)[Integer
					.valueOf(tempMonth) - 1];
			holder.tvDay.setText(tempDay);

			holder.tvMonth = (TextView) convertView.findViewById(R.id.month);
			holder.tvMonth.setText(tempMonth);

			holder.iconTeamA = (ImageView) convertView.findViewById(R.id.teamA);
			holder.iconTeamB = (ImageView) convertView.findViewById(R.id.teamB);

			holder.iconWinnerA = (ImageView) convertView
					.findViewById(R.id.winnerA);
			holder.iconWinnerB = (ImageView) convertView
					.findViewById(R.id.winnerB);

			try {
				// teamIcons is looked up by short team name. Any exception is caught and logged,
				// leaving the layout's default images.
				holder.iconTeamA.setImageResource(teamIcons
						.get(item.getTeamA()));
				holder.iconTeamB.setImageResource(teamIcons
						.get(item.getTeamB()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				Log.i("Win " + position, item.getWinningTeam());

				// Only the winner's icon is made visible; "none" leaves both icons as the layout
				// sets them.
				if (item.getWinningTeam().equals("teamA")) {
					holder.iconWinnerA.setVisibility(View.VISIBLE);
				} else if (item.getWinningTeam().equals("teamB")) {
					holder.iconWinnerB.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.tvVenue = (TextView) convertView.findViewById(R.id.venue);
			holder.tvVenue.setText(item.getVenue());

			convertView.setTag(holder);

			if (item.getMatchStatus().equalsIgnoreCase("upcoming")) {
				convertView.setClickable(false);
			}

			return convertView;
		}

		static class ViewHolder {
			TextView tvDay;
			TextView tvMonth;
			ImageView iconTeamA;
			ImageView iconTeamB;
			ImageView iconWinnerA;
			ImageView iconWinnerB;
			TextView tvVenue;

		}
	}

	/**
	 * Same as VideoList's runAdd: it runs at once from onCreate, after setContentView, and inserts
	 * the ad as the footer's first child.
	 */
	Runnable runAdd = new Runnable() {

		@Override
		public void run() {
			ConverseAd obConverseAd = new ConverseAd(VideoMatches.this, "YOUR_PUBLISHER_ID",
					"YOUR_AD_SLOT_ID");
			// center the ad
			obConverseAd.setHorizontalGravity(Gravity.CENTER);

			LinearLayout textViewLayout = (LinearLayout) findViewById(R.id.footer);
			textViewLayout.addView(obConverseAd, 0);
		}
	};

}
