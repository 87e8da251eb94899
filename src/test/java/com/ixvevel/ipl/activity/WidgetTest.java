/*
 * Drives the home-screen score widget through Robolectric's AppWidgetManager shadow, extended by
 * HomeScreen so that a provider-wide update reaches each widget. A widget is made with
 * createWidget, and each control tap sends the intent from makeControlPendingIntent. The services
 * that tap starts are then run by hand as DisableService, since Robolectric only records service
 * starts. What the widget shows is read back from the view the shadow holds for it.
 * CricketWidgetProvider keeps its active tab and match indexes in static fields, so resetWidget
 * restores them before each test, while saved choices live in shared preferences and refresh
 * schedules in the AlarmManager shadow.
 */
package com.ixvevel.ipl.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen score widget, its configuration screen and its control service. */
@Config(shadows = WidgetTest.HomeScreen.class)
public class WidgetTest extends ScreenTest {

	/** Hands the provider-wide update on to the provider's widgets, as a home screen does. */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		/**
		 * Replaces the provider-wide update by passing the views on to the per-id overload for
		 * every id the shadow holds for that provider. A null RemoteViews is skipped.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			if (views != null)
				updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/**
	 * JUnit builds a fresh instance for each test, so this is read after Robolectric has set up
	 * the test application.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The id from addWidget or configure; tap and shown both act on it.
	 */
	private int widget;

	@Before
	public void resetWidget() {
		// These statics would otherwise carry the tab and match positions over from an earlier
		// test in the same JVM.
		CricketWidgetProvider.INDEX_ACTIVE = CricketWidgetProvider.INDEX_LIVE;
		CricketWidgetProvider.liveMatchIndex = 0;
		CricketWidgetProvider.previousMatchIndex = 0;
		CricketWidgetProvider.upcomingMatchIndex = 0;
	}

	private HomeScreen home() {
		// The cast holds only because the class's @Config installs HomeScreen as the shadow.
		return (HomeScreen) shadowOf(AppWidgetManager.getInstance(context));
	}

	/** Runs the control services that the widget has started, as the system would. */
	private void runServices() {
		Intent started;
		// Drains every recorded start, including any that a running service adds, until none
		// remain. Each start is run as DisableService whatever the intent names, with flags 0 and
		// start id 1.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			Robolectric.buildService(DisableService.class, started).create().startCommand(0, 1);
	}

	private void addWidget() {
		// The services the provider started for the new widget are run next, so its first view is
		// drawn before any check.
		widget = home().createWidget(CricketWidgetProvider.class, R.layout.widget_upcoming);
		runServices();
	}

	private void tap(int control) throws Exception {
		// send() fires the control at once, and runServices then applies the redraw it asked for.
		CricketWidgetProvider.makeControlPendingIntent(context, control, widget).send();
		runServices();
	}

	private View shown() {
		return home().getViewFor(widget);
	}

	private String shownText(int id) {
		return ((TextView) shown().findViewById(id)).getText().toString();
	}

	private int shownVisibility(int id) {
		return shown().findViewById(id).getVisibility();
	}

	/**
	 * Keeps the entries whose given flag fields equal "1". For example, widgetFeed("previous",
	 * "upcoming") drops entries flagged only as live. An entry that matches two kept flags is
	 * added twice, and an entry lacking a flag field makes getString throw JSONException.
	 */
	private static String widgetFeed(String... kept) throws Exception {
		JSONArray all = new JSONArray(feed("/IPL/feeds/widgetFeed.json"));
		JSONArray feed = new JSONArray();
		for (int i = 0; i < all.length(); i++)
			for (String flag : kept)
				if (all.getJSONObject(i).getString(flag).equals("1"))
					feed.put(all.getJSONObject(i));
		return feed.toString();
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(CricketWidgetConfiguration.PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Test
	public void configurationWithoutAWidgetFinishes() {
		// Without EXTRA_APPWIDGET_ID, the configuration screen finishes at once.
		assertTrue(launch(CricketWidgetConfiguration.class, new Intent()).isFinishing());
	}

	@Test
	public void configurationShowsTheStoredChoices() {
		// commit() writes synchronously, so the values are stored before the screen reads them.
		prefs().edit().putBoolean("autoRefresh", false).putInt("position", 3).commit();
		CricketWidgetConfiguration screen = launch(CricketWidgetConfiguration.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
		assertFalse(((CheckBox) screen.findViewById(R.id.autoRefresh)).isChecked());
		assertEquals(3, ((Spinner) screen.findViewById(R.id.spinnerRefresh)).getSelectedItemPosition());
	}

	/** Adds a widget and saves its configuration with the given refresh step. */
	private CricketWidgetConfiguration configure(int position) {
		// The widget must exist first, so that saving can return its id and schedule its alarm.
		widget = home().createWidget(CricketWidgetProvider.class, R.layout.widget_upcoming);
		CricketWidgetConfiguration screen = launch(CricketWidgetConfiguration.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
		((Spinner) screen.findViewById(R.id.spinnerRefresh)).setSelection(position);
		screen.findViewById(R.id.btnSave).performClick();
		return screen;
	}

	@Test
	public void savingStoresTheChoicesAndSetsTheRefreshAlarm() throws Exception {
		// Spinner position 2 gives the 120-second interval checked below, while position 1 gives
		// 90 seconds in the delete test.
		CricketWidgetConfiguration screen = configure(2);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(widget, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertEquals(2, prefs().getInt("position", 0));
		assertTrue(prefs().getBoolean("autoRefresh", false));

		// The alarm is not set synchronously with the click, so the test polls for it.
		waitUntil(() -> !alarms().getScheduledAlarms().isEmpty());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().get(0);
		assertEquals(120 * 1000, alarm.getIntervalMs());
		// the update it sent draws the widget
		runServices();
		assertEquals("1", shownText(R.id.score1));
	}

	@Test
	public void theRefreshAlarmRedrawsTheWidgetWithTheNewScore() throws Exception {
		// Position 0 still yields a scheduled alarm, and its first update draws score3 as "5".
		configure(0);
		waitUntil(() -> !alarms().getScheduledAlarms().isEmpty());
		runServices();
		assertEquals("5", shownText(R.id.score3));

		// the alarm's broadcast goes where the manifest's filters send it, as on Android
		Intent tick = shadowOf(alarms().getScheduledAlarms().get(0).operation).getSavedIntent();
		// The manifest must route the alarm's action to exactly one receiver, the provider.
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(tick, 0);
		assertEquals(1, receivers.size());
		assertEquals(CricketWidgetProvider.class.getName(), receivers.get(0).activityInfo.name);
		// The served feed changes "145/01" to "151/01", so after the redraw score3 reads "1"
		// instead of "5".
		serve("IPL/feeds/widgetFeed.json", feed("/IPL/feeds/widgetFeed.json").replace("145/01", "151/01"));
		// The broadcast is sent explicitly to the resolved receiver. idle() delivers it on the
		// main looper, and runServices draws the result.
		context.sendBroadcast(new Intent(tick).setClassName(context, receivers.get(0).activityInfo.name));
		idle();
		runServices();
		assertEquals("1", shownText(R.id.score3));
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void withLiveMatchesTheWidgetShowsTheLiveTab() throws Exception {
		addWidget();
		// With live entries in the feed, the live tab stays active, and its views below come from
		// the first live match.
		assertEquals(CricketWidgetProvider.INDEX_LIVE, CricketWidgetProvider.INDEX_ACTIVE);
		assertEquals("1", shownText(R.id.score1));
		assertEquals("4", shownText(R.id.score2));
		assertEquals("5", shownText(R.id.score3));
		assertEquals("0", shownText(R.id.wickets1));
		assertEquals("1", shownText(R.id.wickets2));
		assertEquals("16.2", shownText(R.id.overs));
		assertEquals("A Mehta\t62(45)", shownText(R.id.teamBattingInfo));
		assertEquals("V Nair\t1-28", shownText(R.id.teamBowlingInfo));
		assertEquals("Mumbai", shownText(R.id.venue));
		// On a first innings, the target line and the second score block stay hidden.
		assertEquals(View.INVISIBLE, shownVisibility(R.id.equation));
		assertEquals(View.INVISIBLE, shownVisibility(R.id.layoutBowlingScore));
		assertEquals(R.drawable.mi, drawableId(((ImageView) shown().findViewById(R.id.teamBattingImage)).getDrawable()));
		assertEquals(R.drawable.dd, drawableId(((ImageView) shown().findViewById(R.id.teamBowlingImage)).getDrawable()));

		// the second live match is in its second innings
		tap(R.id.next);
		// The second innings reveals the bowling side's score block and a target line built from
		// runs and balls left.
		assertEquals(View.VISIBLE, shownVisibility(R.id.layoutBowlingScore));
		assertEquals("1", shownText(R.id.teamBowlingScore1));
		assertEquals("7", shownText(R.id.teamBowlingScore2));
		assertEquals("5", shownText(R.id.teamBowlingWicket2));
		assertEquals("Kochi need 40 runs from 24 balls", shownText(R.id.equation));
	}

	@Test
	public void withoutLiveMatchesTheWidgetFallsBackToUpcoming() throws Exception {
		// The served feed has only previous and upcoming entries.
		serve("IPL/feeds/widgetFeed.json", widgetFeed("previous", "upcoming"));
		addWidget();
		assertEquals(CricketWidgetProvider.INDEX_UPCOMING, CricketWidgetProvider.INDEX_ACTIVE);
		assertEquals("11", shownText(R.id.upDate));
		assertEquals("Apr", shownText(R.id.upMonth));
		assertEquals("8", shownText(R.id.upHours));
		assertEquals("00", shownText(R.id.upMinutes));
		assertEquals("PM", shownText(R.id.upTime));
		assertEquals("DY Patil Stadium, Navi Mumbai", shownText(R.id.upVenue));
		assertEquals(R.drawable.pw, drawableId(((ImageView) shown().findViewById(R.id.upTeam1)).getDrawable()));
		// With no live match, the Live button is hidden.
		assertEquals(View.INVISIBLE, shownVisibility(R.id.btnLive));
	}

	@Test
	public void tabButtonsSwitchTabs() throws Exception {
		addWidget();
		// Switching tabs changes the active index and gives the tapped button the button_active
		// background.
		tap(R.id.btnPrevious);
		assertEquals(CricketWidgetProvider.INDEX_PREVIOUS, CricketWidgetProvider.INDEX_ACTIVE);
		assertEquals(R.drawable.button_active, drawableId(shown().findViewById(R.id.btnPrevious).getBackground()));
		assertEquals("Chennai Super Kings won by 18 runs", shownText(R.id.equation));
		assertEquals("8", shownText(R.id.wickets2));
		assertEquals("4", shownText(R.id.teamBowlingWicket2));
		tap(R.id.btnUpcoming);
		assertEquals("11", shownText(R.id.upDate));
		tap(R.id.btnLive);
		assertEquals("16.2", shownText(R.id.overs));
	}

	@Test
	public void arrowsMoveThroughTheMatchesAndStopAtBothEnds() throws Exception {
		addWidget();
		tap(R.id.btnUpcoming);
		// Upcoming starts on "11". Next moves to "12", then "14", then stays on "14" at the end;
		// previous goes back to "12", then "11", then stays on "11".
		String[] dates = {"12", "14", "14", "12", "11", "11"};
		int[] arrows = {R.id.next, R.id.next, R.id.next, R.id.previous, R.id.previous, R.id.previous};
		for (int i = 0; i < arrows.length; i++) {
			tap(arrows[i]);
			assertEquals("step " + i, dates[i], shownText(R.id.upDate));
		}
		tap(R.id.btnPrevious);
		// The previous tab also stays put when moving back from its first match, and three steps
		// forward reach a different result.
		tap(R.id.previous);
		assertEquals("Chennai Super Kings won by 18 runs", shownText(R.id.equation));
		tap(R.id.next);
		tap(R.id.next);
		tap(R.id.next);
		assertEquals("Mumbai Indians won by 6 wickets", shownText(R.id.equation));
	}

	@Test
	public void aShorterFeedTakesTheWidgetBackToTheFirstMatch() throws Exception {
		addWidget();
		tap(R.id.btnUpcoming);
		tap(R.id.next);
		tap(R.id.next);
		assertEquals("14", shownText(R.id.upDate));

		JSONArray one = new JSONArray(widgetFeed("upcoming"));
		// The higher index is removed first so index 1 still names the second entry, which leaves
		// only the first upcoming match.
		one.remove(2);
		one.remove(1);
		serve("IPL/feeds/widgetFeed.json", one.toString());
		// The update arrives while the upcoming index points past the one remaining match, and the
		// redraw falls back to its date "11".
		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widget}));
		idle();
		runServices();
		assertEquals("11", shownText(R.id.upDate));
	}

	@Test
	public void aSingleMatchHidesTheArrows() throws Exception {
		JSONArray one = new JSONArray(widgetFeed("upcoming"));
		one.remove(2);
		one.remove(1);
		serve("IPL/feeds/widgetFeed.json", one.toString());
		addWidget();
		// Both arrows become INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, shownVisibility(R.id.next));
		assertEquals(View.INVISIBLE, shownVisibility(R.id.previous));
	}

	@Test
	public void tappingTheWidgetOpensTheApp() throws Exception {
		addWidget();
		// Clicking the inflated root fires its click intent, which is recorded as a Splash start.
		shown().findViewById(R.id.layoutWidget).performClick();
		assertEquals(Splash.class.getName(), nextScreen().getComponent().getClassName());
	}

	@Test
	public void deletingTheWidgetCancelsItsAlarmAndRemovesThePrefs() throws Exception {
		addWidget();
		// The preferences are set after the widget exists, so the update broadcast below reads
		// them and schedules a 90-second alarm for position 1.
		prefs().edit().putBoolean("autoRefresh", true).putInt("position", 1).commit();
		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widget}));
		waitUntil(() -> !alarms().getScheduledAlarms().isEmpty());
		assertEquals(90 * 1000, alarms().getScheduledAlarms().get(0).getIntervalMs());

		// the home screen tells the provider itself
		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.setClass(context, CricketWidgetProvider.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
		// Deleting the widget clears the alarm and removes both preference keys.
		waitUntil(() -> alarms().getScheduledAlarms().isEmpty());
		assertFalse(prefs().contains("position"));
		assertFalse(prefs().contains("autoRefresh"));
	}
}
