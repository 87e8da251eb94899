/*
 * Holds tournament leaderboards as four lists of string-keyed row maps: highest and lowest innings
 * scores, top run scorers and top bowlers. The public constants are fixed key names and a feed
 * address string; the class itself never reads them. It is a passive container, filled and read
 * through its getters and setters.
 */
package com.ixvevel.ipl.datastorage;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class DataStats {
	
	/**
	 * The key strings differ in case, for example "Runs" against "overs", so any lookup must match
	 * them exactly.
	 */
	public static final String BALL_FACED = "BallsFaces";
	public static final String MATCH_DATE = "matchdate";
	public static final String MATCH_RESULT = "matchresult";
	public static final String BOWLER = "bowler";
	public static final String OVER = "overs";
	public static final String RUNS = "Runs";
	public static final String WICKETS = "Wickets";
	public static final String SIXES = "sixes";
	public static final String FOURS = "fours";
	public static final String STRIKE_RATE = "SR";
	public static final String TOTAL = "Total";
	public static final String NAME = "name";
	public static final String VS = "vs";
	public static final String VENUE = "venue";
	public static final String FOR = "for";
	public static final String feedUrl = "http://feeds.example/IPL/feeds/stats.php";
	
	/**
	 * Each list starts as an empty Vector, so a stats object with no data returns empty lists,
	 * never null.
	 */
	private List<HashMap<String, String>> heighestInningScore = new Vector<HashMap<String,String>>();
	private List<HashMap<String, String>> lowestInningScore = new Vector<HashMap<String,String>>();
	private List<HashMap<String, String>> topRuns = new Vector<HashMap<String,String>>();
	private List<HashMap<String, String>> topBowlers= new Vector<HashMap<String,String>>();
	
	public List<HashMap<String, String>> getHeighestInningScore() {
		return heighestInningScore;
	}
	/**
	 * Swaps in the caller's list by reference, and later changes the caller makes to that list are
	 * visible here.
	 */
	public void setHeighestInningScore(List<HashMap<String, String>> heighestInningScore) {
		this.heighestInningScore = heighestInningScore;
	}
	public List<HashMap<String, String>> getLowestInningScore() {
		return lowestInningScore;
	}
	public void setLowestInningScore(List<HashMap<String, String>> lowestInningScore) {
		this.lowestInningScore = lowestInningScore;
	}
	public List<HashMap<String, String>> getTopRuns() {
		return topRuns;
	}
	public void setTopRuns(List<HashMap<String, String>> topRuns) {
		this.topRuns = topRuns;
	}
	public List<HashMap<String, String>> getTopBowlers() {
		return topBowlers;
	}
	public void setTopBowlers(List<HashMap<String, String>> topBowlers) {
		this.topBowlers = topBowlers;
	}

}
