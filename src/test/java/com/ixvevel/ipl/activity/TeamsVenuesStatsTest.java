/*
 * Drives the team grid, team detail, player profile, venue list and detail, season stats and
 * points table screens through ScreenTest. Each test launches a screen, waits on the main looper
 * until its feed has filled a view, then checks the texts, drawables, row counts and intents the
 * screen produced. A screen reached by a tap is opened in two steps: the recorded Intent is taken
 * with nextScreen and then launched by hand, since Robolectric records started activities without
 * running them. The team, player and venue helpers wrap that pattern and return only once the
 * detail screen has loaded.
 */
package com.ixvevel.ipl.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ixvevel.ipl.util.Base;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Teams, players, venues, the season's stats and the points table. */
public class TeamsVenuesStatsTest extends ScreenTest {

	/**
	 * Returns the detail screen once its squad list holds more than one entry. A count of one is
	 * only the header row, which the adapter puts first, as the squad test shows with "Players" at
	 * row 0.
	 */
	private TeamDetail team(int position) throws Exception {
		TeamList teams = launch(TeamList.class);
		GridView grid = filled(teams, R.id.gridTeams);
		// With a null view, the position is passed as both position and id; the grid's own click
		// listener is what records the TeamDetail start.
		grid.performItemClick(null, position, position);
		Intent detail = nextScreen();
		TeamDetail screen = launch(TeamDetail.class, detail);
		ListView players = (ListView) screen.findViewById(R.id.listPlayers);
		waitUntil(() -> players.getAdapter() != null && players.getAdapter().getCount() > 1);
		return screen;
	}

	@Test
	public void teamListShowsEveryTeamsIcon() throws Exception {
		TeamList teams = launch(TeamList.class);
		GridView grid = filled(teams, R.id.gridTeams);
		// There are ten cells, and cell i must carry the resource id at index i of
		// Base.TEAM_ICONS, so the grid follows that array's order.
		assertEquals(10, grid.getAdapter().getCount());
		for (int i = 0; i < 10; i++)
			assertEquals(Base.TEAM_ICONS[i], drawableId(((ImageView) grid.getAdapter().getView(i, null, grid)).getDrawable()));

		// Position 9 is the last cell; its intent carries the short name and two feed URLs built
		// from it.
		grid.performItemClick(null, 9, 9);
		Intent detail = nextScreen();
		assertEquals("RR", detail.getStringExtra("shortName"));
		assertEquals("http://feeds.example/IPL/feeds/teams/RR_stats.json", detail.getStringExtra("statUrl"));
		assertEquals("http://feeds.example/IPL/feeds/teams/RR_squad.json", detail.getStringExtra("squadUrl"));
	}

	@Test
	public void teamDetailShowsTheStatsThatAreGivenAndTheSquad() throws Exception {
		// Grid position 5 is the team whose icon is ktk, and its stats feed lacks one value.
		TeamDetail kochi = team(5);
		assertEquals(R.drawable.ktk, drawableId(((ImageView) kochi.findViewById(R.id.teamIcon)).getDrawable()));
		// Kochi have no highest score yet, so that row is left out
		assertEquals(Arrays.asList("First T20 Match", "April 18, 2008", "Matches Won", "25", "Matches Lost", "19"),
				texts(kochi.findViewById(R.id.tblStats)));
		ListView players = (ListView) kochi.findViewById(R.id.listPlayers);
		// The three entries are the header row followed by two players.
		assertEquals(3, players.getAdapter().getCount());
		assertEquals(Arrays.asList("Players"), texts(players.getAdapter().getView(0, null, players)));
		assertEquals("Jacob Thomas", texts(players.getAdapter().getView(1, null, players)).get(0));

		// Team 0's feed gives every value, so its stats table ends up with eight children, more
		// than position 5 shows.
		assertEquals(8, ((TableLayout) team(0).findViewById(R.id.tblStats)).getChildCount());
	}

	@Test
	public void tappingTheStatsBarFoldsAndUnfoldsTheStats() throws Exception {
		TeamDetail screen = team(0);
		View stats = screen.findViewById(R.id.tblStats);
		// The first click hides the table and swaps the indicator to expand; the second click
		// below undoes both, so the order of checks matters.
		screen.findViewById(R.id.layoutStats).performClick();
		assertEquals(View.GONE, stats.getVisibility());
		assertEquals(R.drawable.expand, drawableId(((ImageView) screen.findViewById(R.id.statsClick)).getDrawable()));
		screen.findViewById(R.id.layoutStats).performClick();
		assertEquals(View.VISIBLE, stats.getVisibility());
		assertEquals(R.drawable.collapse, drawableId(((ImageView) screen.findViewById(R.id.statsClick)).getDrawable()));
	}

	@Test
	public void tappingAPlayerOpensTheProfileButTheHeaderDoesNot() throws Exception {
		ListView players = (ListView) team(6).findViewById(R.id.listPlayers);
		// Position 0 is the header. idle() runs any pending looper work first, so a start it
		// caused would already be recorded before the null check.
		players.performItemClick(null, 0, 0);
		idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		// Position 2 is the second player; the profile intent carries both the player's id and the
		// name.
		players.performItemClick(null, 2, 2);
		Intent profile = nextScreen();
		assertEquals(PlayerDetails.class.getName(), profile.getComponent().getClassName());
		assertEquals("5014", profile.getStringExtra("playerId"));
		assertEquals("Kiran Rao", profile.getStringExtra("playerName"));
	}

	/**
	 * Opens a profile directly by id and name, then waits for eight table children: four section
	 * headers, each followed by its body row. The tests read headers at 0, 2, 4 and 6 and bodies
	 * at the odd indexes.
	 */
	private PlayerDetails player(String id, String name) throws Exception {
		PlayerDetails screen = launch(PlayerDetails.class, new Intent(RuntimeEnvironment.getApplication(), PlayerDetails.class)
				.putExtra("playerId", id).putExtra("playerName", name));
		TableLayout table = (TableLayout) screen.findViewById(R.id.playerTablenew);
		waitUntil(() -> table.getChildCount() == 8);
		return screen;
	}

	@Test
	public void playerDetailsShowTheFourSections() throws Exception {
		PlayerDetails screen = player("5014", "Kiran Rao");
		assertEquals("Kiran Rao", text(screen, R.id.playerName));
		List<String> rows = texts(screen.findViewById(R.id.playerTablenew));
		assertEquals(Arrays.asList("Personal Details", "Professional Details", "Batting Record", "Bowling Record"),
				Arrays.asList(rows.get(0), rows.get(2), rows.get(4), rows.get(6)));
		// Each body is a single TextView of "Label : value" lines, with a newline after every line
		// including the last.
		assertEquals("Full Name : Kiran Rao\nDOB : 8 March 1986\nPlace of Birth : Mumbai\n", rows.get(1));
		assertEquals("Overs : 90\nRuns : 648\nWickets : 24\nStrike Rate : 19.5\nBest : 4/21\n", rows.get(7));
		assertNotNull(((ImageView) screen.findViewById(R.id.playerImage)).getDrawable());
		// the profile and the photo are read off the main thread
		assertEquals(Arrays.asList(), mainThreadReads);

		// Suresh Iyer does not bowl
		rows = texts(player("5001", "Suresh Iyer").findViewById(R.id.playerTablenew));
		// Each bowling value the feed lacks is shown as "-".
		assertEquals("Overs : -\nRuns : -\nWickets : -\nStrike Rate : -\nBest : -\n", rows.get(7));
	}

	@Test
	public void aProfileThatFailsToLoadShowsTheNetworkMessageNotTheLastPlayer() throws Exception {
		// A valid profile loads first, so anything the screen kept from it would show up in the
		// next launch.
		player("5014", "Kiran Rao");
		PlayerDetails screen = launch(PlayerDetails.class, new Intent(RuntimeEnvironment.getApplication(), PlayerDetails.class)
				.putExtra("playerId", "9999").putExtra("playerName", "Nobody"));
		waitUntil(() -> netMessage().equals(ShadowToast.getTextOfLatestToast()));
		// After the failed load, both the table and the name view stay empty.
		assertEquals(0, ((TableLayout) screen.findViewById(R.id.playerTablenew)).getChildCount());
		assertEquals("", text(screen, R.id.playerName));
	}

	@Test
	public void aMissingFeedShowsTheNetworkMessageOnEachScreen() throws Exception {
		// With no arguments, the server restarts on an empty temporary folder, so every feed
		// request fails.
		serve();
		// TeamDetail needs the same extras TeamList sends. They are given by hand here because no
		// grid can load.
		Intent team = new Intent(RuntimeEnvironment.getApplication(), TeamDetail.class).putExtra("shortName", "RR")
				.putExtra("statUrl", "http://feeds.example/IPL/feeds/teams/RR_stats.json")
				.putExtra("squadUrl", "http://feeds.example/IPL/feeds/teams/RR_squad.json");
		for (Intent screen : Arrays.asList(new Intent(RuntimeEnvironment.getApplication(), IPLStats.class),
				new Intent(RuntimeEnvironment.getApplication(), Venue.class),
				new Intent(RuntimeEnvironment.getApplication(), TeamList.class), team)) {
			// Resetting the toasts means the wait below can only pass on a toast from this launch.
			ShadowToast.reset();
			// asSubclass gives the Class<? extends Base> that launch needs, so each listed screen
			// must extend Base or this throws.
			launch(Class.forName(screen.getComponent().getClassName()).asSubclass(Base.class), screen);
			waitUntil(() -> netMessage().equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	/**
	 * Returns the venue detail screen once its name field is no longer empty.
	 */
	private VenueDetail venue(int position) throws Exception {
		Venue venues = launch(Venue.class);
		ListView list = filled(venues, R.id.listVenue);
		list.performItemClick(null, position, position);
		VenueDetail screen = launch(VenueDetail.class, nextScreen());
		waitUntil(() -> text(screen, R.id.venueName).length() > 0);
		return screen;
	}

	@Test
	public void venuesListNameOverCityAndCountry() throws Exception {
		Venue venues = launch(Venue.class);
		ListView list = filled(venues, R.id.listVenue);
		assertEquals(3, list.getAdapter().getCount());
		// Row 1 holds two texts: the venue name, then "City, Country".
		assertEquals(Arrays.asList("Wankhede Stadium", "Mumbai, India"), texts(list.getAdapter().getView(1, null, list)));
	}

	@Test
	public void venueDetailShowsTheRowsThatAreGiven() throws Exception {
		VenueDetail wankhede = venue(1);
		assertEquals("Mumbai, India", text(wankhede, R.id.location));
		// the year it was established is blank
		assertEquals(Arrays.asList("Ends", "Garware Pavilion End, Tata End", "Capacity", "33000"), texts(wankhede.findViewById(R.id.tblInfo)));
		// The IPL stats table holds twelve children, and text 3 is the highest total "218/5".
		assertEquals(12, ((TableLayout) wankhede.findViewById(R.id.tblIPLStats)).getChildCount());
		assertEquals("218/5", texts(wankhede.findViewById(R.id.tblIPLStats)).get(3));
		assertEquals(12, ((TableLayout) wankhede.findViewById(R.id.tblTestStats)).getChildCount());

		// DY Patil has held no test match
		VenueDetail dyPatil = venue(2);
		// With no test matches, that table gets no children at all, while the ODI table still
		// fills to twelve.
		assertEquals(0, ((TableLayout) dyPatil.findViewById(R.id.tblTestStats)).getChildCount());
		assertEquals(12, ((TableLayout) dyPatil.findViewById(R.id.tblOdiStats)).getChildCount());
	}

	@Test
	public void statsShowFiveRowsAtMostWithShortNames() throws Exception {
		IPLStats screen = launch(IPLStats.class);
		TableLayout highest = (TableLayout) screen.findViewById(R.id.tblHighestInningTotal);
		// A child count above two means at least one data row has been added after the headings.
		waitUntil(() -> highest.getChildCount() > 2);
		// title and column rows, then the rows
		assertEquals(7, highest.getChildCount());
		// The rows show teams by short name: batting side, total, overs, opponent.
		assertEquals(Arrays.asList("CSK", "246/5", "20.0", "RR"), texts(highest.getChildAt(2)));
		assertEquals(Arrays.asList("KXP", "231/4", "20.0", "DD"), texts(highest.getChildAt(5)));
		// The feed gives fewer lowest totals, so this table stays below the seven children of the
		// highest one.
		assertEquals(5, ((TableLayout) screen.findViewById(R.id.tblLowestInningTotal)).getChildCount());
		TableLayout batsmen = (TableLayout) screen.findViewById(R.id.tblHighestIndividualScore);
		assertEquals(Arrays.asList("R Menon", "KKR", "158", "RCB"), texts(batsmen.getChildAt(2)));
		TableLayout bowlers = (TableLayout) screen.findViewById(R.id.tblBestBowlingAnalysis);
		// A bowling row has seven columns, with the opponent last.
		assertEquals(Arrays.asList("S Khan", "RR", "4", "0", "14", "6", "CSK"), texts(bowlers.getChildAt(2)));
	}

	@Test
	public void pointTableHasARowPerTeamWithSeparatorsBetween() throws Exception {
		PointTable screen = launch(PointTable.class);
		TableLayout table = (TableLayout) screen.findViewById(R.id.tblPointTable);
		// A count above one means rows were added after the header.
		waitUntil(() -> table.getChildCount() > 1);
		// header, ten teams and nine separators
		assertEquals(20, table.getChildCount());
		assertEquals(Arrays.asList("Mumbai Indians", "4", "3", "1", "6", "+0.820"), texts(table.getChildAt(1)));
		// Children alternate between team rows and separator images. Index 19 is the last child
		// and is a row, so no separator follows the last team.
		assertTrue(table.getChildAt(2) instanceof ImageView);
		assertTrue(table.getChildAt(19) instanceof TableRow);
		assertEquals("Kochi Tuskers Kerala", texts(table.getChildAt(19)).get(0));
	}
}
