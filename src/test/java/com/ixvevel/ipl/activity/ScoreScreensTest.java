/*
 * Checks Splash's choice of first screen, the schedule list with its date, venue and team filters
 * and its footer ad, the LiveScore scorecard with its refresh and event poll, and the MatchAlerts
 * screen, all against feeds served through ScreenTest. Static state shared between screens is read
 * directly: Schedule.vectorSchedule, Base.isLive, Base.liveMatchFile and LiveScore.isDisplay. A
 * scorecard counts as loaded once its venue text is filled, and feeds are altered by string
 * replacement before being served again.
 */
package com.ixvevel.ipl.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.ixvevel.ipl.util.Base;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Splash, the schedule, the scorecard and the match alerts. */
public class ScoreScreensTest extends ScreenTest {

	@Test
	public void splashOpensTheLiveMatch() throws Exception {
		Splash splash = launch(Splash.class);
		Intent next = nextScreen();
		assertEquals(LiveScore.class.getName(), next.getComponent().getClassName());
		// A live match in the calendar sends Splash straight to LiveScore with that match's file
		// name.
		assertEquals("ipl2011_04", next.getStringExtra("matchFile"));
		assertTrue(splash.isFinishing());
		// Splash also fills the static Schedule.vectorSchedule with all six calendar matches.
		assertEquals(6, Schedule.vectorSchedule.size());
		// the calendar is read off the main thread
		assertEquals(Arrays.asList(), mainThreadReads);
	}

	@Test
	public void splashOpensTheScheduleWhenNoMatchIsLive() throws Exception {
		// Turning the calendar's live flag from 1 to 0 leaves no live match, so Splash opens
		// Schedule and Base.isLive stays false.
		serve("IPL/feeds/calendar.json", feed("/IPL/feeds/calendar.json").replace("\"live\": \"1\"", "\"live\": \"0\""));
		launch(Splash.class);
		assertEquals(Schedule.class.getName(), nextScreen().getComponent().getClassName());
		assertFalse(Base.isLive);
	}

	private ListView loadSchedule() throws Exception {
		Schedule schedule = launch(Schedule.class);
		final ListView list = (ListView) schedule.findViewById(R.id.listSchedule);
		// The list counts as loaded once its adapter exists and has at least one row.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	private static List<String> rowTexts(ListView list, int position) {
		// A fresh row view is built on each call, so the texts reflect that position alone.
		return texts(list.getAdapter().getView(position, null, list));
	}

	@Test
	public void scheduleListsEveryMatch() throws Exception {
		ListView list = loadSchedule();
		assertEquals(6, list.getAdapter().getCount());
		// Each row's texts are the day, the short month, vs and the venue.
		assertEquals(Arrays.asList("8", "Apr", "vs", "MA Chidambaram Stadium, Chennai"), rowTexts(list, 0));
		assertEquals(Arrays.asList("12", "Apr", "vs", "MA Chidambaram Stadium, Chennai"), rowTexts(list, 5));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(R.drawable.csk, drawableId(((ImageView) first.findViewById(R.id.teamA)).getDrawable()));
		assertEquals(R.drawable.kkr, drawableId(((ImageView) first.findViewById(R.id.teamB)).getDrawable()));
		// the first match went to teamA, the second to teamB, the abandoned one to nobody
		int[][] marks = {{View.VISIBLE, View.INVISIBLE}, {View.INVISIBLE, View.VISIBLE}, {View.INVISIBLE, View.INVISIBLE}};
		// INVISIBLE, not GONE, is expected for a mark that is not shown.
		for (int i = 0; i < marks.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(marks[i][0], row.findViewById(R.id.winnerA).getVisibility());
			assertEquals(marks[i][1], row.findViewById(R.id.winnerB).getVisibility());
		}
	}

	@Test
	public void theFooterShowsTheAdBannerWhichOpensItsPageWhenTouched() throws Exception {
		ListView list = loadSchedule();
		// The ad view is the footer's first child; inside it, a container whose first child is the
		// banner WebView.
		ViewGroup ad = (ViewGroup) ((ViewGroup) ((Schedule) list.getContext()).findViewById(R.id.footer)).getChildAt(0);
		ViewGroup container = (ViewGroup) ad.getChildAt(0);
		WebView banner = (WebView) container.getChildAt(0);
		waitUntil(() -> "http://ads.example/adserver/www/delivery/banner.html".equals(shadowOf(banner).getLastLoadedUrl()));
		// the ad is read off the main thread
		assertEquals(Arrays.asList(), mainThreadReads);

		// A touch at 10,10 must add a WebView loading the landing page, raising the container to 3
		// children.
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(3, container.getChildCount());
		assertEquals("http://ads.example/adserver/www/delivery/landing.html", shadowOf((WebView) container.getChildAt(1)).getLastLoadedUrl());
	}

	@Test
	public void dateFilterNarrowsTheList() throws Exception {
		ListView list = loadSchedule();
		Schedule schedule = (Schedule) list.getContext();
		// Months are zero-based in DatePickerDialog, so 3 is April: 9 April 2011 has two matches.
		pickDate(schedule, 2011, 3, 9);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, schedule.findViewById(R.id.back).getVisibility());

		// A date with no matches shows a toast and keeps the previous filter's 2 rows rather than
		// emptying the list.
		pickDate(schedule, 2011, 3, 20);
		assertEquals("No matches on selected Date", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());
	}

	private static void pickDate(Schedule schedule, int year, int month, int day) throws Exception {
		schedule.findViewById(R.id.calender).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		// Pressing the positive button applies the date; idle then runs whatever that posted to
		// the main looper.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void venueAndTeamFiltersNarrowTheListAndBackRestoresIt() throws Exception {
		ListView list = loadSchedule();
		Schedule schedule = (Schedule) list.getContext();
		schedule.findViewById(R.id.venue).performClick();
		Spinner venues = (Spinner) schedule.findViewById(R.id.spinVenue);
		// The venue spinner holds 5 entries; selection 1 is Rajiv Gandhi Stadium, Hyderabad, with
		// one match.
		assertEquals(5, venues.getAdapter().getCount());
		venues.setSelection(1);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("Rajiv Gandhi Stadium, Hyderabad", rowTexts(list, 0).get(3));
		// While a venue filter is on, the calendar button is hidden.
		assertEquals(View.INVISIBLE, schedule.findViewById(R.id.calender).getVisibility());

		schedule.findViewById(R.id.back).performClick();
		// Back restores all six rows, hides itself and shows the team button again.
		waitUntil(() -> list.getAdapter().getCount() == 6);
		assertEquals(View.GONE, schedule.findViewById(R.id.back).getVisibility());
		assertEquals(View.VISIBLE, schedule.findViewById(R.id.team).getVisibility());

		schedule.findViewById(R.id.team).performClick();
		Spinner teams = (Spinner) schedule.findViewById(R.id.spinTeam);
		teams.setSelection(8); // RCB
		// The entry at index 8 leaves two matches, the first at Kochi, and its spinner row shows
		// the full team name.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("Nehru Stadium, Kochi", rowTexts(list, 0).get(3));
		assertEquals(Arrays.asList("Royal Challengers Bangalore"), texts(teams.getAdapter().getView(8, null, teams)));
	}

	@Test
	public void tappingAMatchOpensItsScorecardOrSaysItIsToBePlayed() throws Exception {
		ListView list = loadSchedule();
		// Position 1 is the second match, already played, so its ipl2011_02 file goes to
		// LiveScore; positions 4 and 2 only toast.
		list.performItemClick(null, 1, 1);
		Intent next = nextScreen();
		assertEquals(LiveScore.class.getName(), next.getComponent().getClassName());
		assertEquals("ipl2011_02", next.getStringExtra("matchFile"));

		list.performItemClick(null, 4, 4);
		assertEquals("To be played", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 2, 2);
		assertEquals("Match Abandoned", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scheduleShowsTheNetworkMessageWhenTheServerIsDown() throws Exception {
		server.stop();
		launch(Schedule.class);
		waitUntil(() -> netMessage().equals(ShadowToast.getTextOfLatestToast()));
	}

	private LiveScore scorecard(String matchFile) throws Exception {
		LiveScore screen = launch(LiveScore.class, new Intent(RuntimeEnvironment.getApplication(), LiveScore.class).putExtra("matchFile", matchFile));
		// A filled venue text is taken as the sign that the scorecard has loaded.
		waitUntil(() -> text(screen, R.id.txtVenueLocation).length() > 0);
		return screen;
	}

	@Test
	public void firstInningsHeader() throws Exception {
		LiveScore screen = scorecard("ipl2011_04");
		// Each digit and the slash of the score is its own view, so 145/01 after 16.2 overs reads
		// 1, 4, 5, /, 0, 1, 16.2; the bowling score stays invisible in the first innings.
		assertEquals(Arrays.asList("1", "4", "5", "/", "0", "1", "16.2"), texts((View) screen.findViewById(R.id.score1).getParent()));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.layoutBowlingScore).getVisibility());
		// Strike lines are the name, a tab, then the player's figures.
		assertEquals("A Mehta\t62(45)", text(screen, R.id.strikeBatsman1));
		assertEquals("R Sinha\t30(22)", text(screen, R.id.strikeBatsman2));
		assertEquals("V Nair\t1-3.2", text(screen, R.id.strikeBowler1));
		assertEquals("S Desai\t0-4", text(screen, R.id.strikeBowler2));
		assertEquals(R.drawable.mi, drawableId(((ImageView) screen.findViewById(R.id.teamBattingImage)).getDrawable()));
		assertEquals(R.drawable.dd, drawableId(((ImageView) screen.findViewById(R.id.teamBowlingImage)).getDrawable()));
		assertEquals(R.drawable.clearsunny, drawableId(((ImageView) screen.findViewById(R.id.imageWeather)).getDrawable()));
		assertEquals("Wankhede Stadium, Mumbai", text(screen, R.id.txtVenueLocation));
		// The commentary lists the runs of the current over, ending in a newline.
		assertEquals("Runs in this over : 1 4 0 1\n", text(screen, R.id.txtCommentry));
	}

	@Test
	public void secondInningsHeaderShowsTheFirstInningsAsTheBowlingScore() throws Exception {
		LiveScore screen = scorecard("ipl2011_01");
		// The batting side, shown with the kkr icon, is at 162/08 after 20.0 overs, and the first
		// innings, the csk side's 180/04, follows as the bowling score; 180 minus 162 gives the
		// 18-run win in the commentary.
		assertEquals(Arrays.asList("1", "6", "2", "/", "0", "8", "20.0", "1", "8", "0", "/", "0", "4"), texts((View) screen.findViewById(R.id.score1).getParent()));
		assertEquals(R.drawable.kkr, drawableId(((ImageView) screen.findViewById(R.id.teamBattingImage)).getDrawable()));
		assertEquals(R.drawable.csk, drawableId(((ImageView) screen.findViewById(R.id.FIBattingIcon)).getDrawable()));
		assertEquals(R.drawable.kkr, drawableId(((ImageView) screen.findViewById(R.id.SIBattingIcon)).getDrawable()));
		assertEquals("Chennai Super Kings won by 18 runs", text(screen, R.id.txtCommentry));
	}

	@Test
	public void aLiveScorecardRefreshesAsSoonAsItComesBack() throws Exception {
		// With no matchFile extra, LiveScore loads the match named by Base.liveMatchFile.
		Base.liveMatchFile = "ipl2011_04";
		ActivityController<LiveScore> controller = start(LiveScore.class, new Intent(RuntimeEnvironment.getApplication(), LiveScore.class));
		LiveScore screen = controller.get();
		waitUntil(() -> text(screen, R.id.score1).equals("1"));
		// The served Total changes from 145 to 251 while paused, so only a reload on resume can
		// show 2, 5, 1.
		controller.pause();
		serve("scorecard/ipl2011_04.json", feed("/scorecard/ipl2011_04.json").replace("\"Total\": \"145\"", "\"Total\": \"251\""));
		controller.resume();
		waitUntil(() -> Arrays.asList("2", "5", "1").equals(texts((View) screen.findViewById(R.id.score1).getParent()).subList(0, 3)));
	}

	@Test
	public void aWeatherWithoutAnIconStillShowsTheVenueAndTables() throws Exception {
		// Windy has no weather icon, yet the venue and the six-row batting table must still
		// appear.
		serve("scorecard/ipl2011_04.json", feed("/scorecard/ipl2011_04.json").replace("\"Sunny\"", "\"Windy\""));
		LiveScore screen = scorecard("ipl2011_04");
		assertEquals("Wankhede Stadium, Mumbai", text(screen, R.id.txtVenueLocation));
		assertEquals(6, ((TableLayout) screen.findViewById(R.id.tblFIBatting)).getChildCount());
	}

	@Test
	public void leavingTheScorecardStopsItsEventPoll() throws Exception {
		ActivityController<LiveScore> controller = start(LiveScore.class,
				new Intent(RuntimeEnvironment.getApplication(), LiveScore.class).putExtra("matchFile", "ipl2011_04"));
		// Destroying the screen must cancel eventTimer; java.util.Timer rejects new tasks with
		// IllegalStateException once cancelled.
		controller.pause().stop().destroy();
		Timer events = ReflectionHelpers.getField(controller.get(), "eventTimer");
		// a stopped timer takes no more tasks
		assertThrows(IllegalStateException.class, () -> events.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void scorecardTablesHaveARowPerPlayerWithSeparatorsBetween() throws Exception {
		LiveScore screen = scorecard("ipl2011_04");
		TableLayout batting = (TableLayout) screen.findViewById(R.id.tblFIBatting);
		// header row, three batsmen and two separators
		assertEquals(6, batting.getChildCount());
		// After the header, rows alternate player and separator, so child 3 is the second batsman
		// and child 4 a separator image.
		assertEquals(Arrays.asList("Kiran Rao", "c Desai b Nair", "41", "30", "4", "1"), texts(batting.getChildAt(3)));
		assertTrue(batting.getChildAt(4) instanceof ImageView);
		// With n players a table holds 1 + n + (n - 1) = 2n children: 6 for three batsmen, 8 for
		// four bowlers; the second innings tables hold only their header.
		assertEquals(8, ((TableLayout) screen.findViewById(R.id.tblFIBowling)).getChildCount());
		assertEquals(1, ((TableLayout) screen.findViewById(R.id.tblSIBatting)).getChildCount());
		assertEquals(1, ((TableLayout) screen.findViewById(R.id.tblSIBowling)).getChildCount());
	}

	@Test
	public void aNewEventOpensAnAlertAndATapClosesIt() throws Exception {
		String event = feed("/IPL/feeds/events.json");
		serve("scorecard/ipl2011_04.json", feed("/scorecard/ipl2011_04.json"), "IPL/feeds/events.json", event);
		LiveScore screen = scorecard("ipl2011_04");
		// The first event read sets isDisplay yet starts no alert screen.
		waitUntil(() -> LiveScore.isDisplay);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		// the same event again opens nothing
		screen.EventTask.run();
		Thread.sleep(300);
		idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		// Changing the event type, time and score makes it a new event, so the next run starts
		// MatchAlerts.
		serve("IPL/feeds/events.json", event.replace("Four", "Six").replace("21:14:05", "21:15:40").replace("149/1", "155/1"));
		screen.EventTask.run();
		Intent alert = nextScreen();
		assertEquals(MatchAlerts.class.getName(), alert.getComponent().getClassName());
		MatchAlerts shown = launch(MatchAlerts.class, alert);
		// The alert text is the event type, by and the player, with two spaces each side of by,
		// then the team's score and overs on a new line.
		assertEquals("Six  by  Arjun Mehta\nMI 155/1(16.3)", text(shown, R.id.textEvent));
		View layout = shown.findViewById(R.id.parentAlertLayout);
		assertEquals(R.drawable.alert_six, drawableId(layout.getBackground()));
		layout.performClick();
		// A tap anywhere on the alert layout finishes the screen.
		assertTrue(shown.isFinishing());
	}

	@Test
	public void alertBackgroundFollowsTheEvent() {
		// Events and backgrounds are parallel arrays: Four shows alert_four and Wicket alert_out.
		String[] events = {"Four", "Wicket"};
		int[] backgrounds = {R.drawable.alert_four, R.drawable.alert_out};
		for (int i = 0; i < events.length; i++) {
			// The alert is built from the eventType, player and eventScore extras alone, with no
			// feed involved.
			MatchAlerts shown = launch(MatchAlerts.class, new Intent(RuntimeEnvironment.getApplication(), MatchAlerts.class)
					.putExtra("eventType", events[i]).putExtra("player", "V Nair").putExtra("eventScore", "MI 149/2(16.4)"));
			assertEquals(backgrounds[i], drawableId(shown.findViewById(R.id.parentAlertLayout).getBackground()));
		}
	}
}
