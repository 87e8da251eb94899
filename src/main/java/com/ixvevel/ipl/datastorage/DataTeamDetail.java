/*
 * Holds one team's profile: name, short code, image reference, record counts, headline players and
 * a squad list. Every count and record is stored as a String with no parsing. Each squad member is
 * a string-keyed map, and the public constants give the key names for those maps. The class only
 * stores values; callers fill and read it.
 */
package com.ixvevel.ipl.datastorage;

import java.util.HashMap;
import java.util.Vector;

public class DataTeamDetail {
	
	
	/**
	 * Key names for the entries of each player map in the squad list; a lookup with any other
	 * spelling returns null from the HashMap.
	 */
	public static final String ID = "playerid";
	public static final String PLAYER_NAME = "playersname";
	public static final String SKILL = "skill";
	public static final String BATTING_STYLE = "battingstyle";
	public static final String BOWLING_STYLE = "bowlingstyle";
	public static final String ISWICKETKEEPER = "iswk";
	public static final String ISCAPTAIN = "iscap";
	public static final String IMAGE_URL = "thumbid";
	
	
	/**
	 * Starts as an empty Vector so an unfilled team has an empty squad rather than null. The
	 * getter returns this same Vector, so edits through it change the team directly.
	 */
	private Vector<HashMap<String,String>> players = new Vector<HashMap<String,String>>();

	private String imageUrl;
	private String teamName;
	private String shortCode;
	/**
	 * From here on, every record field is a String, so a value such as a win count must be parsed
	 * before any arithmetic.
	 */
	private String firstTTwentyMatch;
	private String matchesPlayed;
	private String mathcesWon;
	private String matchesLost;
	private String noResult;
	private String matchesTied;
	private String topBatsman;
	private String topBowler;
	private String highestIndividualScore;
	private String BestBowlingAnalysis;
	
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getTeamName() {
		return teamName;
	}
	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
	public String getShortCode() {
		return shortCode;
	}
	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}
	public Vector<HashMap<String, String>> getPlayers() {
		return players;
	}
	/**
	 * Replaces the squad by reference; a null argument leaves the getter returning null.
	 */
	public void setPlayers(Vector<HashMap<String, String>> players) {
		this.players = players;
	}
	public String getFirstTTwentyMatch() {
		return firstTTwentyMatch;
	}
	public void setFirstTTwentyMatch(String firstTTwentyMatch) {
		this.firstTTwentyMatch = firstTTwentyMatch;
	}
	public String getMatchesPlayed() {
		return matchesPlayed;
	}
	public void setMatchesPlayed(String matchesPlayed) {
		this.matchesPlayed = matchesPlayed;
	}
	public String getMathcesWon() {
		return mathcesWon;
	}
	public void setMathcesWon(String mathcesWon) {
		this.mathcesWon = mathcesWon;
	}
	public String getMatchesLost() {
		return matchesLost;
	}
	public void setMatchesLost(String matchesLost) {
		this.matchesLost = matchesLost;
	}
	public String getNoResult() {
		return noResult;
	}
	public void setNoResult(String noResult) {
		this.noResult = noResult;
	}
	public String getMatchesTied() {
		return matchesTied;
	}
	public void setMatchesTied(String matchesTied) {
		this.matchesTied = matchesTied;
	}
	public String getTopBatsman() {
		return topBatsman;
	}
	public void setTopBatsman(String topBatsman) {
		this.topBatsman = topBatsman;
	}
	public String getTopBowler() {
		return topBowler;
	}
	public void setTopBowler(String topBowler) {
		this.topBowler = topBowler;
	}
	public String getHighestIndividualScore() {
		return highestIndividualScore;
	}
	public void setHighestIndividualScore(String highestIndividualScore) {
		this.highestIndividualScore = highestIndividualScore;
	}
	public String getBestBowlingAnalysis() {
		return BestBowlingAnalysis;
	}
	public void setBestBowlingAnalysis(String bestBowlingAnalysis) {
		BestBowlingAnalysis = bestBowlingAnalysis;
	}
	
	
}
