/*
 * Implements a home-screen app widget that downloads a JSON match feed, sorts its entries into
 * three static lists (previous, live and upcoming matches), and draws one match at a time into a
 * RemoteViews built from one of three layouts. onUpdate reloads the feed, then sends the control
 * PendingIntent for whichever tab INDEX_ACTIVE names. Those intents start DisableService with a
 * view id as the action. setButtons turns such an id into a tab switch or a step through the
 * active list, and a set*Matches method rebuilds and pushes the view. The lists, indexes, limits,
 * active tab and current RemoteViews are static, so every provider object shares them. onReceive
 * also arms a repeating alarm for each widget, with a rate read from shared preferences.
 */
package com.ixvevel.ipl.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.ixvevel.ipl.datastorage.LiveMatchDetail;
import com.ixvevel.ipl.datastorage.UpcomingMatchDetail;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class CricketWidgetProvider extends AppWidgetProvider {

	private final String LOG_TAG = "CricketWidgetProvider";

	/**
	 * The view tree built most recently. Each set*Matches call replaces it, and onUpdate and
	 * setButtons push whatever it holds at the time.
	 */
	private static RemoteViews remoteView;
	/**
	 * updateAppWidget with this component name pushes the same views to every placed instance of
	 * this provider, not only to the widget id being handled.
	 */
	private ComponentName thisWidget;

	/**
	 * Feed address read by loadMatchesData, which parses the response body as a JSON array of
	 * match objects.
	 */
	private static final String apiUrl = "http://feeds.example/IPL/feeds/widgetFeed.json";

	/**
	 * Position of the match shown in each list. setButtons moves it, and loadMatchesData resets it
	 * to 0 when a new feed makes the list shorter than the index.
	 */
	static int liveMatchIndex = 0;
	static int previousMatchIndex = 0;
	static int upcomingMatchIndex = 0;

	/**
	 * Sizes of the three lists after the last load. Tab buttons do nothing while their limit is 0,
	 * and the arrows are hidden when it is 1.
	 */
	static int liveMatchLimit;
	static int previousMatchLimit;
	static int upcomingMatchLimit;

	/**
	 * These lists are cleared and refilled only when the feed returns a non-empty array.
	 */
	static List<LiveMatchDetail> previousMatches = new Vector<LiveMatchDetail>();
	static List<LiveMatchDetail> liveMatches = new Vector<LiveMatchDetail>();
	static List<UpcomingMatchDetail> upcomingMatches = new Vector<UpcomingMatchDetail>();

	/**
	 * Maps a team code from the feed to its drawable. onEnabled fills it, and onUpdate fills it
	 * again whenever it is null.
	 */
	public static HashMap<String, Integer> teamIcons;

	static boolean isWidgetEnabled = false;
	/**
	 * True while loadMatchesData runs on this object. onUpdate skips a new load while it is set.
	 */
	boolean isWorking = false;
	/**
	 * Refreshed from preferences in onUpdate. While it is false, onReceive returns before handling
	 * any broadcast.
	 */
	boolean isAutoRefreshEnabled = true;
	/**
	 * Tab codes held in INDEX_ACTIVE. It starts on the live tab, and each set*Matches method
	 * stores its own tab before drawing.
	 */
	static final int INDEX_PREVIOUS = 1;
	static final int INDEX_LIVE = 2;
	static final int INDEX_UPCOMING = 3;
	static int INDEX_ACTIVE = INDEX_LIVE;

	/**
	 * Scheme for the data URI of alarm broadcasts. onReceive uses it to tell its own alarm ticks
	 * apart from the system's update broadcasts.
	 */
	private static final String URI_SCHEME = "images_widget";
	private static CricketWidgetProvider refCricketWidgetProvider;

	public CricketWidgetProvider() {
		
	}

	/**
	 * Returns the instance registered by onEnabled, or creates and keeps a new one if none has
	 * been registered yet.
	 */
	public static CricketWidgetProvider getRefCricketWidgetProvider() {
		if (refCricketWidgetProvider == null)
			refCricketWidgetProvider = new CricketWidgetProvider();
		return refCricketWidgetProvider;
	}

	public static void setRefCricketWidgetProvider(
			CricketWidgetProvider refCricketWidgetProvider) {
		CricketWidgetProvider.refCricketWidgetProvider = refCricketWidgetProvider;
	}

	/**
	 * Runs when the first widget of this provider is placed: it loads the feed, registers this
	 * object as the shared instance and builds the team icon map.
	 */
	@Override
	public void onEnabled(Context context) {

		super.onEnabled(context);
		isWidgetEnabled = true;
		loadMatchesData();
		setRefCricketWidgetProvider(this);

		teamIcons = new HashMap<String, Integer>();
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

	}

	/**
	 * Refreshes the icon map and the feed, then redraws each widget by sending the control intent
	 * for the active tab.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// The map is rebuilt here when the static field is null, as when onEnabled has not run in
		// this process.
		if (teamIcons == null) {
			teamIcons = new HashMap<String, Integer>();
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
		}

		/* Reading widget settings */
		SharedPreferences config = context.getSharedPreferences(
				CricketWidgetConfiguration.PREFS_NAME, Context.MODE_PRIVATE);

		// A load already running on this object is not started a second time.
		if (!isWorking)
			loadMatchesData();

		isAutoRefreshEnabled = config.getBoolean(CricketWidgetConfiguration.AUTO_REFRESH, true);

		for (int appWidgetId : appWidgetIds) {
			try {
				// When the live tab has no matches, the tab switches to upcoming and INDEX_ACTIVE
				// is changed so later updates go straight there. For example, a feed with 0 live
				// and 3 upcoming matches sends btnUpcoming.
				if (INDEX_ACTIVE == INDEX_LIVE) {
					if (liveMatches.size() > 0)
						makeControlPendingIntent(context, R.id.btnLive,
								appWidgetId).send();
					else {
						INDEX_ACTIVE = INDEX_UPCOMING;
						makeControlPendingIntent(context, R.id.btnUpcoming,
								appWidgetId).send();
					}
				} else if (INDEX_ACTIVE == INDEX_UPCOMING)
					makeControlPendingIntent(context, R.id.btnUpcoming,
							appWidgetId).send();
				else
					makeControlPendingIntent(context, R.id.btnPrevious,
							appWidgetId).send();

			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}

		// Sending the intents only starts the service, so the views pushed here are whatever
		// remoteView held before those intents are handled.
		thisWidget = new ComponentName(context, CricketWidgetProvider.class);
		AppWidgetManager.getInstance(context)
				.updateAppWidget(thisWidget, remoteView);

	}

	/**
	 * For each removed widget, cancels its alarm and removes the saved settings.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Log.d(LOG_TAG, "onDelete()");
		for (int appWidgetId : appWidgetIds) {
			// Creating PendingIntent
			Intent widgetUpdate = new Intent();
			// The intent must match the one armed in onReceive in action and data URI, because
			// PendingIntent matching ignores extras. That is why the single-id extra here still
			// finds the alarm armed with the id-array extra.
			widgetUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			widgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					appWidgetId);

			// Each widget id gets its own data URI, so the alarms of different widgets stay
			// separate PendingIntents even though they share request code 0.
			widgetUpdate.setData(Uri.withAppendedPath(
					Uri.parse(URI_SCHEME + "://widget/id/"),
					String.valueOf(appWidgetId)));

			PendingIntent newPending = PendingIntent.getBroadcast(context, 0,
					widgetUpdate, PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager alarms = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarms.cancel(newPending); // cancelling the alarm

			Log.d(LOG_TAG, "Removing preference for id" + appWidgetId);

			SharedPreferences config = context.getSharedPreferences(
					CricketWidgetConfiguration.PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor configEditor = config.edit();

			Log.i("Removing pref", "position");
			// These keys carry no widget id, so deleting any one widget clears the settings that
			// every widget reads.
			configEditor.remove(CricketWidgetConfiguration.POSITION);
			configEditor.remove(CricketWidgetConfiguration.AUTO_REFRESH);
			configEditor.commit();

		}
		isWidgetEnabled = false;
		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * Routes deletion broadcasts to onDeleted, arms alarms on system update broadcasts, and passes
	 * updates and other actions to the base class.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		if (!isAutoRefreshEnabled)
			return;

		final String action = intent.getAction();
		Log.d(LOG_TAG, "OnReceive:Action: " + action);

		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			final int appWidgetId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			// An id missing from the extras comes back as INVALID_APPWIDGET_ID, and no deletion is
			// done for it.
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { appWidgetId });
			}
		} else {

			if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
				// Only update broadcasts without URI_SCHEME arm alarms. An alarm tick carries that
				// scheme, so it skips this block and goes straight to the base class and onUpdate
				// without re-arming itself.
				if (!URI_SCHEME.equals(intent.getScheme())) {

					int[] appWidgetIds = intent.getExtras().getIntArray(
							AppWidgetManager.EXTRA_APPWIDGET_IDS);
					for (int appWidgetId : appWidgetIds) {
						/* Reading widget settings */
						SharedPreferences config = context
								.getSharedPreferences(CricketWidgetConfiguration.PREFS_NAME,
										Context.MODE_PRIVATE);
						int selectedIndex = config
								.getInt(CricketWidgetConfiguration.POSITION,
										CricketWidgetConfiguration.DEFAULT_POSITION);

						// The rate in seconds is position × INTERVAL_DIFFERENCE +
						// DEFAULT_INTERVAL. For example, position 2 gives 2 × INTERVAL_DIFFERENCE
						// + DEFAULT_INTERVAL seconds, and it is multiplied by 1000 below for
						// milliseconds.
						int updateRateSeconds = (selectedIndex * CricketWidgetConfiguration.INTERVAL_DIFFERENCE)
								+ CricketWidgetConfiguration.DEFAULT_INTERVAL;

						// Only a result of exactly -1 skips arming the alarm.
						if (updateRateSeconds != -1) {
							Log.i(LOG_TAG,
									"Starting recurring alarm for id "
											+ appWidgetId);

							// calling the pendingIntent to update the alarm
							Intent widgetUpdate = new Intent();
							widgetUpdate
									.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
							widgetUpdate.putExtra(
									AppWidgetManager.EXTRA_APPWIDGET_IDS,
									new int[] { appWidgetId });

							widgetUpdate.setData(Uri
									.withAppendedPath(
											Uri.parse(URI_SCHEME
													+ "://widget/id/"),
											String.valueOf(appWidgetId)));

							// The per-widget URI keeps this PendingIntent unique to the widget.
							// FLAG_UPDATE_CURRENT refreshes its extras, so calling setRepeating
							// again replaces that widget's earlier alarm rather than adding one.
							PendingIntent newPending = PendingIntent
									.getBroadcast(context, 0, widgetUpdate,
											PendingIntent.FLAG_UPDATE_CURRENT);

							AlarmManager alarms = (AlarmManager) context
									.getSystemService(Context.ALARM_SERVICE);
							// ELAPSED_REALTIME counts time since boot and does not wake a sleeping
							// device. The first tick is due immediately.
							alarms.setRepeating(AlarmManager.ELAPSED_REALTIME,
									SystemClock.elapsedRealtime(),
									updateRateSeconds * 1000, newPending);

						}

					}
				}
				// The base class passes update broadcasts on to onUpdate, so both system updates
				// and alarm ticks reach it.
				super.onReceive(context, intent);
			} else {

				super.onReceive(context, intent);
			}
		}
	}

	/**
	 * Handles a control id given as a decimal string. A tab button shows its list if that list is
	 * non-empty, and previous or next step within the active list; then the launcher click, the
	 * listeners and the push are applied.
	 */
	public void setButtons(Context context, int appWidgetId, String id) {

		thisWidget = new ComponentName(context, CricketWidgetProvider.class);

		// A string that is not an integer throws NumberFormatException here, and nothing catches
		// it.
		int viewId = Integer.parseInt(id);

		if (viewId == R.id.btnPrevious) {
			// A tab whose list is empty leaves the current view and active tab unchanged.
			if (previousMatchLimit > 0)
				setPreviousMatches(context, appWidgetId);

		} else if (viewId == R.id.btnLive) {
			if (liveMatchLimit > 0)
				setLiveMatches(context, appWidgetId);
		} else if (viewId == R.id.btnUpcoming) {
			if (upcomingMatchLimit > 0)
				setUpcomingMatches(context, appWidgetId);
		} else if (viewId == R.id.previous) {

			if (INDEX_ACTIVE == INDEX_PREVIOUS) {
				// The step stops at the first match instead of wrapping. After the decrement the
				// value is already below the limit, so the modulo leaves it unchanged. For
				// example, with a limit of 3, index 2 becomes 1 and index 0 stays 0.
				if (previousMatchIndex > 0)
					previousMatchIndex = (--previousMatchIndex)
							% previousMatchLimit;
				setPreviousMatches(context, appWidgetId);

			} else if (INDEX_ACTIVE == INDEX_LIVE) {
				if (liveMatchIndex > 0)
					liveMatchIndex = (--liveMatchIndex) % liveMatchLimit;
				setLiveMatches(context, appWidgetId);

			} else if (INDEX_ACTIVE == INDEX_UPCOMING) {
				if (upcomingMatchIndex > 0)
					upcomingMatchIndex = (--upcomingMatchIndex)
							% upcomingMatchLimit;
				setUpcomingMatches(context, appWidgetId);
			}
		} else if (viewId == R.id.next) {

			if (INDEX_ACTIVE == INDEX_PREVIOUS) {
				// The step stops at the last match. With a limit of 3, index 1 becomes 2 and index
				// 2 stays 2.
				if (previousMatchIndex < previousMatchLimit - 1)
					previousMatchIndex = (++previousMatchIndex)
							% previousMatchLimit;
				setPreviousMatches(context, appWidgetId);

			} else if (INDEX_ACTIVE == INDEX_LIVE) {
				if (liveMatchIndex < liveMatchLimit - 1)
					liveMatchIndex = (++liveMatchIndex) % liveMatchLimit;
				setLiveMatches(context, appWidgetId);

			} else if (INDEX_ACTIVE == INDEX_UPCOMING) {
				if (upcomingMatchIndex < upcomingMatchLimit - 1)
					upcomingMatchIndex = (++upcomingMatchIndex)
							% upcomingMatchLimit;
				setUpcomingMatches(context, appWidgetId);

			}
		}

		// A tap anywhere on the widget layout opens Splash as a launcher entry.
		if (remoteView != null) {
			try {
				Intent intent = new Intent(context, Splash.class);
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 0, intent, 0);

				remoteView
						.setOnClickPendingIntent(R.id.layoutWidget, pendingIntent);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Listeners are attached again and the view pushed again, covering the branches above that
		// drew nothing new.
		setListeners(context, appWidgetId);
		AppWidgetManager.getInstance(context).updateAppWidget(thisWidget,
				remoteView);

	}

	/**
	 * Builds the intent that starts DisableService for one control. The control's view id is the
	 * action and the widget id goes in an extra. Both values also go into the data URI, so each
	 * control and widget pair gets its own PendingIntent despite the shared request code 0, and
	 * FLAG_UPDATE_CURRENT keeps its extra current.
	 */
	public static PendingIntent makeControlPendingIntent(Context context,
			int control, int appWidgetId) {
		Intent active = new Intent(context, DisableService.class);
		final String action = String.valueOf(control);
		active.setAction(action);
		active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		active.setData(Uri.withAppendedPath(Uri.parse("countdownwidget://widget/id/#"
				+ action + appWidgetId), String.valueOf(appWidgetId)));

		return PendingIntent.getService(context, 0, active,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Loading matches data from feed
	 */

	private void loadMatchesData() {
		// Fetches the feed on the calling thread and rebuilds the three lists and their limits.
		// isWorking is set for the whole run and cleared on both the early return and the normal
		// exit.
		try {
			isWorking = true;
			URL url = new URL(apiUrl);
			BufferedInputStream bis;
			ByteArrayBuffer baf;
			try {
				URLConnection ucon = url.openConnection();
				InputStream is = ucon.getInputStream();
				bis = new BufferedInputStream(is);

				baf = new ByteArrayBuffer(50);
			} catch (Exception e) {
				// connection failure leaves the method silently, ready for the next load
				isWorking = false;
				return;
			}
			int current = 0;
			// Reads one byte at a time into a buffer that starts at 50 bytes and grows as needed.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();

			// The bytes are decoded with the platform default charset.
			String jsonText = new String(baf.toByteArray());
			Log.i("Json", jsonText);
			JSONArray jsonArray = new JSONArray(jsonText);
			// An empty array keeps the previous lists, limits and indexes, so the last data stays
			// on screen.
			if (jsonArray.length() > 0) {

				previousMatches.clear();
				liveMatches.clear();
				upcomingMatches.clear();

				for (int count = 0; count < jsonArray.length(); count++) {
					JSONObject anObject = jsonArray.getJSONObject(count);
					// The previous and live flags are checked independently, so an entry flagged
					// for both lands in both lists. The upcoming flag is read only for entries
					// that are not live. A missing flag key throws to the outer catch, which stops
					// the parse with the lists only partly filled.
					if (anObject.getString("previous").trim().equals("1")) {
						LiveMatchDetail refMatchDetail = null;
						// The finally block adds the entry even if a field lookup throws, so a
						// stored match may carry only the fields set before the failure.
						try {
							refMatchDetail = new LiveMatchDetail();
							refMatchDetail.setWeather(anObject
									.getString("Weather"));
							refMatchDetail.setTeamA(anObject
									.getString("TeamA"));
							refMatchDetail.setTeamB(anObject
									.getString("TeamB"));
							refMatchDetail.setVenue(anObject
									.getString("Venue"));
							refMatchDetail.setEquation(anObject
									.getString("Equation"));
							refMatchDetail.setBattingTeam(anObject
									.getString("BattingTeam"));
							refMatchDetail.setBowlingTeam(anObject
									.getString("BowlingTeam"));
							refMatchDetail.setBatsman(anObject
									.getString("Batsman"));
							refMatchDetail.setBatsmanRun(anObject
									.getString("BatsmanRun"));
							refMatchDetail.setBowler(anObject
									.getString("Bowler"));
							refMatchDetail.setBowlerStat(anObject
									.getString("BowlerStat"));
							refMatchDetail.setFIScore(anObject
									.getString("FirstInningScore"));
							refMatchDetail.setSIScore(anObject
									.getString("SecondInningScore"));
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							previousMatches.add(refMatchDetail);
						}

					}

					// Filled exactly like a previous match, but added to the live list.
					if (anObject.getString("live").trim().equals("1")) { // live
																			// match
						LiveMatchDetail refMatchDetail = null;
						try {
							refMatchDetail = new LiveMatchDetail();
							refMatchDetail.setWeather(anObject
									.getString("Weather"));
							refMatchDetail.setTeamA(anObject
									.getString("TeamA"));
							refMatchDetail.setTeamB(anObject
									.getString("TeamB"));
							refMatchDetail.setVenue(anObject
									.getString("Venue"));
							refMatchDetail.setEquation(anObject
									.getString("Equation"));
							refMatchDetail.setBattingTeam(anObject
									.getString("BattingTeam"));
							refMatchDetail.setBowlingTeam(anObject
									.getString("BowlingTeam"));
							refMatchDetail.setBatsman(anObject
									.getString("Batsman"));
							refMatchDetail.setBatsmanRun(anObject
									.getString("BatsmanRun"));
							refMatchDetail.setBowler(anObject
									.getString("Bowler"));
							refMatchDetail.setBowlerStat(anObject
									.getString("BowlerStat"));
							refMatchDetail.setFIScore(anObject
									.getString("FirstInningScore"));
							refMatchDetail.setSIScore(anObject
									.getString("SecondInningScore"));
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							liveMatches.add(refMatchDetail);
						}

					} else {

						if (anObject.getString("upcoming").trim().equals("1")) { // upcoming
																					// match
							try {
								UpcomingMatchDetail refUpcomingMatchDetail = new UpcomingMatchDetail();
								refUpcomingMatchDetail.setTeamA(anObject
										.getString("TeamA"));
								refUpcomingMatchDetail.setTeamB(anObject
										.getString("TeamB"));
								refUpcomingMatchDetail.setVenue(anObject
										.getString("Venue"));
								refUpcomingMatchDetail.setMatchDate(anObject
										.getString("matchdate_ist"));
								refUpcomingMatchDetail.setMatchTime(anObject
										.getString("matchtime_ist"));

								upcomingMatches.add(refUpcomingMatchDetail);

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
					// The limits are refreshed after every entry, so a parse that stops partway
					// still leaves each limit equal to its list size.
					previousMatchLimit = previousMatches.size();
					liveMatchLimit = liveMatches.size();
					upcomingMatchLimit = upcomingMatches.size();

				}
				// A shorter feed moves a shown index past its list back to the first match.
				if (previousMatchIndex >= previousMatchLimit)
					previousMatchIndex = 0;
				if (liveMatchIndex >= liveMatchLimit)
					liveMatchIndex = 0;
				if (upcomingMatchIndex >= upcomingMatchLimit)
					upcomingMatchIndex = 0;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		isWorking = false;

	}

	/**
	 * Setting up recent results in widget
	 * 
	 * @param context
	 * @param appWidgetId
	 */

	private void setPreviousMatches(Context context, int appWidgetId) {
		// Draws the previous match at previousMatchIndex into a new widget_previous view. Any
		// exception, such as a short score string, is printed and skips the remaining steps.
		try {
			INDEX_ACTIVE = INDEX_PREVIOUS;
			remoteView = new RemoteViews(context.getPackageName(),
					R.layout.widget_previous);
			LiveMatchDetail refPreviousMatchDetail = previousMatches
					.get(previousMatchIndex);

			String score = "";

			// When a second-innings score exists, it becomes the main score and the first-innings
			// score fills the bowling-side digits. Otherwise the first-innings score is the main
			// score and the bowling block is hidden.
			if (refPreviousMatchDetail.getSIScore().trim().length() > 0) {
				score = refPreviousMatchDetail.getSIScore();
				if (refPreviousMatchDetail.getFIScore().trim().length() > 0) {
					String FIScore = refPreviousMatchDetail.getFIScore();

					remoteView.setTextViewText(R.id.teamBowlingScore1, ""
							+ FIScore.charAt(0));
					remoteView.setTextViewText(R.id.teamBowlingScore2, ""
							+ FIScore.charAt(1));
					remoteView.setTextViewText(R.id.teamBowlingScore3, ""
							+ FIScore.charAt(2));
					remoteView.setTextViewText(R.id.teamBowlingWicket1, ""
							+ FIScore.charAt(4));
					remoteView.setTextViewText(R.id.teamBowlingWicket2, ""
							+ FIScore.charAt(5));

					remoteView.setViewVisibility(R.id.layoutBowlingScore,
							View.VISIBLE);
				} else
					remoteView.setViewVisibility(R.id.layoutBowlingScore,
							View.INVISIBLE);
			} else {
				score = refPreviousMatchDetail.getFIScore();
				remoteView.setViewVisibility(R.id.layoutBowlingScore,
						View.INVISIBLE);

			}

			// Scores are read by fixed positions: characters 0–2 are runs, 4–5 are wickets, and
			// everything from 7 on is overs. For example, 145/06 20.0 gives 1, 4, 5, then 0, 6,
			// then 20.0.
			remoteView.setTextViewText(R.id.score1, "" + score.charAt(0));
			remoteView.setTextViewText(R.id.score2, "" + score.charAt(1));
			remoteView.setTextViewText(R.id.score3, "" + score.charAt(2));
			remoteView.setTextViewText(R.id.wickets1, "" + score.charAt(4));
			remoteView.setTextViewText(R.id.wickets2, "" + score.charAt(5));

			String strOvers = score.substring(7);
			remoteView.setTextViewText(R.id.overs, strOvers);

			remoteView.setImageViewResource(
					R.id.teamBattingImage,
					teamIcons.get(refPreviousMatchDetail.getBattingTeam()));
			remoteView.setImageViewResource(
					R.id.teamBowlingImage,
					teamIcons.get(refPreviousMatchDetail.getBowlingTeam()));

			if (refPreviousMatchDetail.getBatsman().trim().length() > 0) {
				String strBatsman = refPreviousMatchDetail.getBatsman();
				// A name with a space is shortened to its first letter plus everything from the
				// first space on, so John Smith becomes J Smith. A tab and the run figure are then
				// appended.
				if (strBatsman.contains(" ")) {
					strBatsman = strBatsman.charAt(0)
							+ strBatsman.substring(strBatsman.indexOf(" "));
				}
				strBatsman += "\t" + refPreviousMatchDetail.getBatsmanRun();
				remoteView.setTextViewText(R.id.teamBattingInfo, strBatsman);

			} else {
				remoteView.setTextViewText(R.id.teamBattingInfo, "");
			}

			if (refPreviousMatchDetail.getBowler().trim().length() > 0) {

				String strBowler = refPreviousMatchDetail.getBowler();
				if (strBowler.contains(" ")) {
					strBowler = strBowler.charAt(0)
							+ strBowler.substring(strBowler.indexOf(" "));
				}
				strBowler += "\t" + refPreviousMatchDetail.getBowlerStat();
				remoteView.setTextViewText(R.id.teamBowlingInfo, strBowler);

			} else {
				remoteView.setTextViewText(R.id.teamBowlingInfo, "");
			}

			if (refPreviousMatchDetail.getVenue().trim().length() > 0) {
				remoteView.setViewVisibility(R.id.venue, View.VISIBLE);
				remoteView.setTextViewText(R.id.venue,
						refPreviousMatchDetail.getVenue());
			} else {
				remoteView.setViewVisibility(R.id.venue, View.INVISIBLE);
			}

			if (refPreviousMatchDetail.getEquation().trim().length() > 0) {
				remoteView.setViewVisibility(R.id.equation, View.VISIBLE);
				remoteView.setTextViewText(R.id.equation,
						refPreviousMatchDetail.getEquation());
			} else {
				remoteView.setViewVisibility(R.id.equation, View.INVISIBLE);
			}

			// With a single match there is nothing to step to, so both arrows are hidden.
			if (previousMatchLimit == 1) {
				remoteView.setViewVisibility(R.id.next, View.INVISIBLE);
				remoteView.setViewVisibility(R.id.previous, View.INVISIBLE);
			} else {
				remoteView.setViewVisibility(R.id.next, View.VISIBLE);
				remoteView.setViewVisibility(R.id.previous, View.VISIBLE);
			}

			// A new RemoteViews carries no click handlers, so listeners are attached before each
			// push.
			setListeners(context, appWidgetId);

			AppWidgetManager.getInstance(context).updateAppWidget(thisWidget,
					remoteView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Setting up Live matches data in widget
	 * 
	 * @param context
	 * @param appWidgetId
	 */

	private void setLiveMatches(Context context, int appWidgetId) {
		// Works like setPreviousMatches, but with the widget_live layout and the live list at
		// liveMatchIndex.
		try {
			INDEX_ACTIVE = INDEX_LIVE;

			remoteView = new RemoteViews(context.getPackageName(),
					R.layout.widget_live);
			LiveMatchDetail refLiveMatchDetail = liveMatches
					.get(liveMatchIndex);

			String score = "";

			if (refLiveMatchDetail.getSIScore().trim().length() > 0) {
				score = refLiveMatchDetail.getSIScore();
				if (refLiveMatchDetail.getFIScore().trim().length() > 0) {
					String FIScore = refLiveMatchDetail.getFIScore();

					remoteView.setTextViewText(R.id.teamBowlingScore1, ""
							+ FIScore.charAt(0));
					remoteView.setTextViewText(R.id.teamBowlingScore2, ""
							+ FIScore.charAt(1));
					remoteView.setTextViewText(R.id.teamBowlingScore3, ""
							+ FIScore.charAt(2));
					remoteView.setTextViewText(R.id.teamBowlingWicket1, ""
							+ FIScore.charAt(4));
					remoteView.setTextViewText(R.id.teamBowlingWicket2, ""
							+ FIScore.charAt(5));

					remoteView.setViewVisibility(R.id.layoutBowlingScore,
							View.VISIBLE);
				} else
					remoteView.setViewVisibility(R.id.layoutBowlingScore,
							View.INVISIBLE);
			} else {
				score = refLiveMatchDetail.getFIScore();
				remoteView.setViewVisibility(R.id.layoutBowlingScore,
						View.INVISIBLE);
			}

			remoteView.setTextViewText(R.id.score1, "" + score.charAt(0));
			remoteView.setTextViewText(R.id.score2, "" + score.charAt(1));
			remoteView.setTextViewText(R.id.score3, "" + score.charAt(2));
			remoteView.setTextViewText(R.id.wickets1, "" + score.charAt(4));
			remoteView.setTextViewText(R.id.wickets2, "" + score.charAt(5));

			String strOvers = score.substring(7);
			remoteView.setTextViewText(R.id.overs, strOvers);

			remoteView.setImageViewResource(R.id.teamBattingImage,
					teamIcons.get(refLiveMatchDetail.getBattingTeam()));
			remoteView.setImageViewResource(R.id.teamBowlingImage,
					teamIcons.get(refLiveMatchDetail.getBowlingTeam()));

			if (refLiveMatchDetail.getBatsman().trim().length() > 0) {
				String strBatsman = refLiveMatchDetail.getBatsman();
				if (strBatsman.contains(" ")) {
					strBatsman = strBatsman.charAt(0)
							+ strBatsman.substring(strBatsman.indexOf(" "));
				}
				strBatsman += "\t" + refLiveMatchDetail.getBatsmanRun();
				remoteView.setTextViewText(R.id.teamBattingInfo, strBatsman);

			} else {
				remoteView.setTextViewText(R.id.teamBattingInfo, "");
			}

			if (refLiveMatchDetail.getBowler().trim().length() > 0) {

				String strBowler = refLiveMatchDetail.getBowler();
				if (strBowler.contains(" ")) {
					strBowler = strBowler.charAt(0)
							+ strBowler.substring(strBowler.indexOf(" "));
				}
				strBowler += "\t" + refLiveMatchDetail.getBowlerStat();
				remoteView.setTextViewText(R.id.teamBowlingInfo, strBowler);

			} else {
				remoteView.setTextViewText(R.id.teamBowlingInfo, "");
			}

			if (refLiveMatchDetail.getVenue().trim().length() > 0) {
				remoteView.setViewVisibility(R.id.venue, View.VISIBLE);
				remoteView.setTextViewText(R.id.venue,
						refLiveMatchDetail.getVenue());
			} else {
				remoteView.setViewVisibility(R.id.venue, View.INVISIBLE);
			}

			if (refLiveMatchDetail.getEquation().trim().length() > 0) {
				remoteView.setViewVisibility(R.id.equation, View.VISIBLE);
				remoteView.setTextViewText(R.id.equation,
						refLiveMatchDetail.getEquation());
			} else {
				remoteView.setViewVisibility(R.id.equation, View.INVISIBLE);
			}

			if (liveMatchLimit == 1) {
				remoteView.setViewVisibility(R.id.next, View.INVISIBLE);
				remoteView.setViewVisibility(R.id.previous, View.INVISIBLE);
			} else {
				remoteView.setViewVisibility(R.id.next, View.VISIBLE);
				remoteView.setViewVisibility(R.id.previous, View.VISIBLE);
			}

			setListeners(context, appWidgetId);
			AppWidgetManager.getInstance(context).updateAppWidget(thisWidget,
					remoteView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Setting up upcoming matches data in widget
	 * 
	 */

	private void setUpcomingMatches(Context context, int appWidgetId) {
		// Draws the upcoming match at upcomingMatchIndex into a new widget_upcoming view. Any
		// exception is printed and stops the drawing.
		try {

			remoteView = new RemoteViews(context.getPackageName(),
					R.layout.widget_upcoming);
			INDEX_ACTIVE = INDEX_UPCOMING;
			UpcomingMatchDetail refUpcomingMatchDetail = upcomingMatches
					.get(upcomingMatchIndex);
			String strDate, strTime;

			// Text before the first comma goes to upDate and the rest to upMonth. A date without a
			// comma makes substring throw, and the catch below ends the drawing.
			strDate = refUpcomingMatchDetail.getMatchDate().trim();
			remoteView.setTextViewText(
					R.id.upDate,
					strDate.substring(0, strDate.indexOf(",")).trim());
			remoteView.setTextViewText(R.id.upMonth,
					strDate.substring(strDate.indexOf(",") + 1).trim());

			remoteView.setImageViewResource(R.id.upTeam1,
					teamIcons.get(refUpcomingMatchDetail.getTeamA()));
			remoteView.setImageViewResource(R.id.upTeam2,
					teamIcons.get(refUpcomingMatchDetail.getTeamB()));

			// The time is split at the first colon and the first space. For example, 8:00 PM gives
			// hours 8, minutes 00 and the marker PM.
			strTime = refUpcomingMatchDetail.getMatchTime().trim();
			remoteView.setTextViewText(
					R.id.upHours,
					strTime.substring(0, strTime.indexOf(":")).trim());
			remoteView.setTextViewText(
					R.id.upMinutes,
					strTime.substring(strTime.indexOf(":") + 1,
							strTime.indexOf(" ")).trim());
			remoteView.setTextViewText(R.id.upTime,
					strTime.substring(strTime.indexOf(" ")).trim());

			if (refUpcomingMatchDetail.getVenue().trim().length() > 0) {
				String venue = refUpcomingMatchDetail.getVenue().trim();
				remoteView.setTextViewText(R.id.upVenue, venue);
			} else
				remoteView.setTextViewText(R.id.upVenue, "");

			if (upcomingMatchLimit == 1) {
				remoteView.setViewVisibility(R.id.next, View.INVISIBLE);
				remoteView.setViewVisibility(R.id.previous, View.INVISIBLE);
			} else {
				remoteView.setViewVisibility(R.id.next, View.VISIBLE);
				remoteView.setViewVisibility(R.id.previous, View.VISIBLE);
			}

			setListeners(context, appWidgetId);

			AppWidgetManager.getInstance(context).updateAppWidget(thisWidget,
					remoteView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Setting up listeners for buttons of widget
	 * 
	 */

	private void setListeners(Context context, int appWidgetId) {
		// Attaches click intents for both arrows and all three tabs, and shows the live tab only
		// when the live list is non-empty.
		try {

			remoteView.setOnClickPendingIntent(R.id.previous,
					makeControlPendingIntent(context, R.id.previous,
							appWidgetId));
			remoteView.setOnClickPendingIntent(R.id.next,
					makeControlPendingIntent(context, R.id.next, appWidgetId));
			remoteView.setOnClickPendingIntent(R.id.btnPrevious,
					makeControlPendingIntent(context, R.id.btnPrevious,
							appWidgetId));
			remoteView.setOnClickPendingIntent(R.id.btnLive,
					makeControlPendingIntent(context, R.id.btnLive, appWidgetId));
			remoteView.setOnClickPendingIntent(R.id.btnUpcoming,
					makeControlPendingIntent(context, R.id.btnUpcoming,
							appWidgetId));
			if (liveMatches.size() > 0)
				remoteView.setViewVisibility(R.id.btnLive, View.VISIBLE);
			else
				remoteView.setViewVisibility(R.id.btnLive, View.INVISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
