/*
 * Tests that LiveScoreParser.parseData fills a fresh DataScoreCard from a JSON score card built in
 * the test. The helpers nest: batsman and bowler rows go into an innings, and card wraps a fixed
 * first innings around whatever second-innings text it is given. Each test then reads back teams,
 * totals, row lists and the short strike lists.
 */
package com.ixvevel.ipl.util;

import static org.junit.Assert.*;

import com.ixvevel.ipl.datastorage.DataScoreCard;

import java.util.Arrays;

import org.junit.Test;

public class LiveScoreParserTest {

	private static String batsman(String name, String howOut, int runs, int balls) {
		// Fours and Sixes are fixed; only the fields the assertions read vary.
		return "{'name':'" + name + "','Howout':'" + howOut + "','Runs':'" + runs + "','BallsFaced':'" + balls + "','Fours':'1','Sixes':'0'}";
	}

	private static String bowler(String name, String current, String overs, int wickets) {
		// Bowlers holds "Yes" or "No", and the strike-bowler assertions expect only "Yes" rows
		// listed.
		return "{'name':'" + name + "','Bowlers':'" + current + "','Overs':'" + overs + "','Maidens':'0','Runsgiven':'20','Wickets':'" + wickets + "'}";
	}

	private static String innings(String batting, String bowling, String batsmen, String bowlers, String total) {
		// Only Total varies in siEquation; its overs, wickets and run rate stay fixed.
		return "{'AllottedOvers':'20','Battingteam':'" + batting + "','Bowlingteam':'" + bowling + "','batsmen':{'list':[" + batsmen
				+ "]},'bowlers':{'list':[" + bowlers + "]},'siEquation':{'Total':'" + total + "','Overs':'12.3','Wickets':'2','Runrate':'7.6'}}";
	}

	private static String card(String secondInnings) {
		// Quotes are written as ' and swapped to " at the end, so no name here may contain an
		// apostrophe.
		return ("{'Hometeam':'Mumbai Indians','Awayteam':'Delhi Daredevils','Status':'Live','Venue':'Mumbai','ManoftheMatch':'',"
				+ "'MatchResult':'','Weather':'Hazy','RunsinthisOver':'1 0 4','equation':'Delhi need 40 from 24',"
				+ "'firstInnings':" + innings("Mumbai Indians", "Delhi Daredevils",
						batsman("Sachin Ramesh", "Batting", 45, 30) + "," + batsman("Gill", "Batting", 12, 9) + "," + batsman("Rohan Joshi", "b Nair", 8, 10),
						bowler("Zaheer Khan", "Yes", "3.4", 2) + "," + bowler("Amit Nair", "No", "4", 1), "95")
				+ ",'secondInnings':" + secondInnings + "}").replace('\'', '"');
	}

	@Test
	public void firstInningsCard() {
		// Passing "{}" gives an empty second innings, so the card reports first innings only.
		DataScoreCard card = new LiveScoreParser().parseData(new DataScoreCard(), card("{}"));
		assertFalse(card.isSecondInnings());
		assertEquals("Mumbai Indians", card.getFIBattingTeam());
		assertEquals("95", card.getFITotal());
		assertEquals("Hazy", card.getWeather());
		assertEquals(3, card.getFIBatsmen().size());
		assertEquals("b Nair", card.getFIBatsmen().get(2).get("Howout"));
		assertEquals(2, card.getFIBowlers().size());
		// two-word names are cut to an initial; every name carries the runs
		assertEquals(Arrays.asList("S Ramesh\t45(30)", "Gill\t12(9)"), card.getStrikeBatsman());
		// Only Zaheer Khan is marked "Yes", giving wickets then overs: 2 and 3.4 make "2-3.4".
		assertEquals(Arrays.asList("Z Khan\t2-3.4"), card.getStrikeBowlers());
		assertTrue(card.getSIBatsmen().isEmpty());
	}

	@Test
	public void secondInningsCardListsEachBatsmanAtTheCreaseOnce() {
		String second = innings("Delhi Daredevils", "Mumbai Indians",
				batsman("Virender Rao", "Batting", 30, 20) + "," + batsman("Gautam Das", "Batting", 25, 18),
				bowler("Lasith Perera", "Yes", "2", 0), "70");
		DataScoreCard card = new LiveScoreParser().parseData(new DataScoreCard(), card(second.replace('\'', '"')));
		assertTrue(card.isSecondInnings());
		assertEquals("Delhi Daredevils", card.getSIBattingTeam());
		assertEquals("70", card.getSITotal());
		assertEquals(2, card.getSIBatsmen().size());
		// Rohan Joshi, out "b Nair", is left out; second-innings batsmen follow the first
		// innings's two.
		assertEquals(Arrays.asList("S Ramesh\t45(30)", "Gill\t12(9)", "V Rao\t30(20)", "G Das\t25(18)"), card.getStrikeBatsman());
		assertEquals(Arrays.asList("Z Khan\t2-3.4", "L Perera\t0-2"), card.getStrikeBowlers());
	}

	@Test
	public void malformedCardComesBackPartFilled() {
		String json = card("{}");
		// the first innings loses its totals
		json = json.replace("\"siEquation\"", "\"equationMissing\"");
		DataScoreCard card = new LiveScoreParser().parseData(new DataScoreCard(), json);
		assertEquals("Live", card.getStatus());
		assertEquals(3, card.getFIBatsmen().size());
		// The batsmen still parse while the total stays null.
		assertNull(card.getFITotal());
		assertFalse(card.isSecondInnings());

		// Input that is not JSON yields a card with nothing set rather than an exception.
		card = new LiveScoreParser().parseData(new DataScoreCard(), "not json");
		assertNull(card.getStatus());
	}
}
