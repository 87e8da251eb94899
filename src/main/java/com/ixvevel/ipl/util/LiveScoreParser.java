/*
 * Fills a caller-supplied DataScoreCard from one live-score JSON string and returns that same
 * object. parseData reads match-level strings, then the first innings, and reads the second
 * innings only when the secondInnings object has a Battingteam key. Each batsman and bowler row
 * becomes a string map appended to the card's per-innings lists. Players currently batting, or
 * marked as bowling, are also appended as short display strings to strike lists that both innings
 * share. Every JSONException is caught inside, so the caller gets the card back, possibly
 * half-filled.
 */
package com.ixvevel.ipl.util;

import com.ixvevel.ipl.datastorage.DataScoreCard;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class LiveScoreParser {

	/**
	 * Nothing is cleared first: rows are appended to whatever lists the card's getters return, so
	 * a card that already holds rows gets more added to it. A missing key makes getString throw
	 * JSONException, which stops parsing at that point, and setters already called keep their
	 * values.
	 */
	public DataScoreCard parseData(DataScoreCard data,String jsonString){

		try{

			JSONObject obj = new JSONObject(jsonString);
			data.setHomeTeam(obj.getString("Hometeam"));
			data.setAwayTeam(obj.getString("Awayteam"));
			data.setStatus(obj.getString("Status"));
			data.setVenue(obj.getString("Venue"));
			data.setManOfTheMatch(obj.getString("ManoftheMatch"));
			data.setMatchResult(obj.getString("MatchResult"));

			/*****************************************FIRST INNINGS**************************************************/

			JSONObject FIObject = obj.getJSONObject("firstInnings");
			data.setFIAllotedOvers(FIObject.getString("AllottedOvers"));
			data.setFIBattingTeam(FIObject.getString("Battingteam"));
			data.setFIBowlingTeam(FIObject.getString("Bowlingteam"));
			// Weather, runs this over and the equation are read from the top-level object, not
			// from firstInnings.
			data.setWeather(obj.getString("Weather"));
			data.setRunsThisOver(obj.getString("RunsinthisOver"));
			data.setMatchEquation(obj.getString("equation"));

			JSONObject FIBatsmenObject = FIObject.getJSONObject("batsmen");

			JSONArray batsmenList = FIBatsmenObject.getJSONArray("list");
			JSONObject FIBatObject;


			for(int i=0;i<batsmenList.length();i++)
			{
				HashMap<String, String> batsman = new HashMap<String, String>();
				FIBatObject = batsmenList.getJSONObject(i);
				batsman.put("Name", FIBatObject.getString("name"));
				// The match is case-insensitive, so "batting" also counts, and every row still
				// goes into the full batsman map below.
				if(FIBatObject.getString("Howout").equalsIgnoreCase("Batting")){

					String name = FIBatObject.getString("name");
					// Shortening only happens for names containing a space, e.g. "Sachin
					// Tendulkar" with Runs "45" becomes "S Tendulkar\t45". A single-word name is
					// kept whole and still gets its runs.
					if(name.contains(" ")){
						// shorten to first initial plus surname
						name = name.charAt(0)+name.substring(name.indexOf(" "));
					}
					name = name + "\t" + FIBatObject.getString("Runs");
					// Balls faced are put in brackets after the runs, giving for example "F
					// Last\t45(30)". Batsmen from both innings go into this one list.
					data.getStrikeBatsman().add(name + "("+FIBatObject.getString("BallsFaced")+")");
				}
				batsman.put("Howout", FIBatObject.getString("Howout"));
				batsman.put("Runs", FIBatObject.getString("Runs"));
				batsman.put("BallsFaced", FIBatObject.getString("BallsFaced"));
				batsman.put("Fours", FIBatObject.getString("Fours"));
				batsman.put("Sixes", FIBatObject.getString("Sixes"));

				data.getFIBatsmen().add(batsman);
			}

			JSONObject FIBowlerObject = FIObject.getJSONObject("bowlers");
			JSONArray bowlerList = FIBowlerObject.getJSONArray("list");
			JSONObject FIBowlObject;


			for(int i=0;i<bowlerList.length();i++)
			{
				HashMap<String, String> bowler = new HashMap<String, String>();
				FIBowlObject = bowlerList.getJSONObject(i);
				bowler.put("Name", FIBowlObject.getString("name"));
				// Only rows whose Bowlers value is "Yes", in any case, are added to the strike
				// list.
				if(FIBowlObject.getString("Bowlers").equalsIgnoreCase("Yes")){

					String name = FIBowlObject.getString("name");
					if(name.contains(" ")){
						// Names are shortened the same way as for batsmen: the first character
						// plus everything from the first space. So "First Last" becomes "F Last",
						// and "Abc Def Ghi" becomes "A Def Ghi".
						name = name.charAt(0)+name.substring(name.indexOf(" "));
					}

					// Wickets come before overs, so 2 wickets in 3.4 overs gives "F Last\t2-3.4".
					// Both innings add to this list.
					data.getStrikeBowlers().add(name + "\t" + FIBowlObject.getString("Wickets") + "-" + FIBowlObject.getString("Overs"));
					System.out.println("strike bowler "+ name + "\t" + FIBowlObject.getString("Overs") +"/"+ FIBowlObject.getString("Wickets"));
				}
				bowler.put("Overs", FIBowlObject.getString("Overs"));
				bowler.put("Maidens", FIBowlObject.getString("Maidens"));
				bowler.put("Runsgiven", FIBowlObject.getString("Runsgiven"));
				bowler.put("Wickets", FIBowlObject.getString("Wickets"));

				data.getFIBowlers().add(bowler);
			}

			// The first-innings totals are read from a key named siEquation inside firstInnings,
			// the same key name the second innings uses.
			JSONObject FIEquationObject = FIObject.getJSONObject("siEquation");
			data.setFITotal(FIEquationObject.getString("Total"));
			data.setFIOvers(FIEquationObject.getString("Overs"));
			data.setFIWickets(FIEquationObject.getString("Wickets"));
			data.setFIRunrate(FIEquationObject.getString("Runrate"));

			/********************************************SECOND INNINGS****************************************************/

			JSONObject SIObject = obj.getJSONObject("secondInnings");
			// The Battingteam key marks the second innings as started. Without it, none of the
			// second-innings fields are read and the flag is set to false.
			if(SIObject.has("Battingteam")){
				data.setSIAllotedOvers(SIObject.getString("AllottedOvers"));
				data.setSIBattingTeam(SIObject.getString("Battingteam"));
				data.setSIBowlingTeam(SIObject.getString("Bowlingteam"));

				JSONObject SIEquationObject = SIObject.getJSONObject("siEquation");
				data.setSITotal(SIEquationObject.getString("Total"));
				data.setSIOvers(SIEquationObject.getString("Overs"));
				data.setSIWickets(SIEquationObject.getString("Wickets"));
				data.setSIRunrate(SIEquationObject.getString("Runrate"));

				JSONObject SIBatsmenObject = SIObject.getJSONObject("batsmen");
				JSONArray sibatsmenList = SIBatsmenObject.getJSONArray("list");
				JSONObject SIBatObject;

				for(int i=0;i<sibatsmenList.length();i++)
				{
					HashMap<String, String> batsman = new HashMap<String, String>();
					SIBatObject = sibatsmenList.getJSONObject(i);
					batsman.put("Name", SIBatObject.getString("name"));
					if(SIBatObject.getString("Howout").equalsIgnoreCase("Batting")){

						String name = SIBatObject.getString("name");
						if(name.contains(" ")){
							name = name.charAt(0)+name.substring(name.indexOf(" "));
						}
						name = name + "\t" + SIBatObject.getString("Runs");
						data.getStrikeBatsman().add(name + "("+SIBatObject.getString("BallsFaced")+")");
					}
					batsman.put("Howout", SIBatObject.getString("Howout"));
					batsman.put("Runs", SIBatObject.getString("Runs"));
					batsman.put("BallsFaced", SIBatObject.getString("BallsFaced"));
					batsman.put("Fours", SIBatObject.getString("Fours"));
					batsman.put("Sixes", SIBatObject.getString("Sixes"));

					data.getSIBatsmen().add(batsman);
				}

				JSONObject SIBowlerObject = SIObject.getJSONObject("bowlers");
				JSONArray sibowlerList = SIBowlerObject.getJSONArray("list");
				JSONObject SIBowlObject;

				for(int i=0;i<sibowlerList.length();i++)
				{
					HashMap<String, String> bowler = new HashMap<String, String>();
					SIBowlObject = sibowlerList.getJSONObject(i);
					bowler.put("Name", SIBowlObject.getString("name"));
					if(SIBowlObject.getString("Bowlers").equalsIgnoreCase("Yes")){

						String name = SIBowlObject.getString("name");
						if(name.contains(" ")){
							name = name.charAt(0)+name.substring(name.indexOf(" "));
						}

						data.getStrikeBowlers().add(name + "\t" + SIBowlObject.getString("Wickets") + "-" + SIBowlObject.getString("Overs"));
						System.out.println("strike bowler "+ name + "\t" + SIBowlObject.getString("Wickets") + "-" + SIBowlObject.getString("Overs"));
					}
					bowler.put("Overs", SIBowlObject.getString("Overs"));
					bowler.put("Maidens", SIBowlObject.getString("Maidens"));
					bowler.put("Runsgiven", SIBowlObject.getString("Runsgiven"));
					bowler.put("Wickets", SIBowlObject.getString("Wickets"));

					data.getSIBowlers().add(bowler);
				}
			
				// The flag is set only after every second-innings row has parsed. An exception
				// anywhere before this point skips both setSecondInnings calls.
				data.setSecondInnings(true);
			}else{
				data.setSecondInnings(false);
			}

		} catch (JSONException e) {
			// The exception is only printed, and control falls through to return the partly filled
			// card.
			e.printStackTrace();
		}



		return data;
		
	}


}
