/*
 * Holds the full state of one match's scorecard as a plain data object with no logic of its own:
 * team names, status, venue, result and two parallel sets of innings figures, one with the FI
 * prefix and one with the SI prefix. Every score, total, over count and run rate is kept as a
 * String, so callers parse or format values themselves. Batting and bowling rows are lists of
 * string-keyed maps, one map per player, with keys chosen by whoever fills them. The lists start
 * as empty Vectors, and each getter hands back the live list rather than a copy.
 */
package com.ixvevel.ipl.datastorage;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class DataScoreCard {
	
	/**
	 * Match-level text fields are all null until set, and none is checked or normalised on the way
	 * in.
	 */
	private String HomeTeam;
	private String awayTeam;
	private String status;
	private String venue;
	private String matchResult;
	private String manOfTheMatch;
	private String weather;
	/**
	 * The FI-prefixed group mirrors the SI-prefixed group field for field, so a change to one set
	 * of innings figures usually needs the matching change in the other.
	 */
	private String FIBattingTeam;
	private String FIBowlingTeam;
	private String FIAllotedOvers;
	private String FITotal;
	private String FIWickets;
	private String FIOvers;
	private String FIRunrate;
	private String SIAllotedOvers;
	private String SITotal;
	private String SIWickets;
	private String SIOvers;
	private String SIRunrate;
	private String SIBattingTeam;
	private String SIBowlingTeam;
	private String matchEquation;
	private String runsThisOver;
	
	/**
	 * A flag set by callers only; nothing in this class picks between the FI and SI fields based
	 * on it.
	 */
	private boolean isSecondInnings;
	/**
	 * Starts as an empty Vector rather than null, so a caller can iterate a fresh card without a
	 * null check. Vector synchronises each single call, but a loop over it is not atomic.
	 */
	private List<HashMap<String, String>> FIBatsmen = new Vector<HashMap<String,String>>();
	private List<HashMap<String, String>> FIBowlers = new Vector<HashMap<String,String>>();;// list of HashMap<String,String>
	/**
	 * A list of plain names rather than maps, unlike the innings rows above.
	 */
	private List<String> strikeBatsman = new Vector<String>();
	private List<String> strikeBowlers = new Vector<String>();

	/**
	 * The SI rows follow the same one-map-per-player layout as the FI rows, so code that renders
	 * one list can render the other.
	 */
	private List<HashMap<String, String>> SIBatsmen = new Vector<HashMap<String,String>>();
	private List<HashMap<String, String>> SIBowlers = new Vector<HashMap<String,String>>();;

	
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public boolean isSecondInnings() {
		return isSecondInnings;
	}
	public void setSecondInnings(boolean isSecondInnings) {
		this.isSecondInnings = isSecondInnings;
	}
	public String getSIBattingTeam() {
		return SIBattingTeam;
	}
	public void setSIBattingTeam(String sIBattingTeam) {
		SIBattingTeam = sIBattingTeam;
	}
	public String getSIBowlingTeam() {
		return SIBowlingTeam;
	}
	public void setSIBowlingTeam(String sIBowlingTeam) {
		SIBowlingTeam = sIBowlingTeam;
	}
	public String getHomeTeam() {
		return HomeTeam;
	}
	public void setHomeTeam(String homeTeam) {
		HomeTeam = homeTeam;
	}
	public String getAwayTeam() {
		return awayTeam;
	}
	public void setAwayTeam(String awayTeam) {
		this.awayTeam = awayTeam;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getVenue() {
		return venue;
	}
	public void setVenue(String venue) {
		this.venue = venue;
	}
	
	public String getMatchResult() {
		return matchResult;
	}
	public void setMatchResult(String matchResult) {
		this.matchResult = matchResult;
	}
	public String getManOfTheMatch() {
		return manOfTheMatch;
	}
	public void setManOfTheMatch(String manOfTheMatch) {
		this.manOfTheMatch = manOfTheMatch;
	}
	public String getFIBattingTeam() {
		return FIBattingTeam;
	}
	public void setFIBattingTeam(String fIBattingTeam) {
		FIBattingTeam = fIBattingTeam;
	}
	public String getFIBowlingTeam() {
		return FIBowlingTeam;
	}
	public void setFIBowlingTeam(String fIBowlingTeam) {
		FIBowlingTeam = fIBowlingTeam;
	}
	public String getFIAllotedOvers() {
		return FIAllotedOvers;
	}
	public void setFIAllotedOvers(String fIAllotedOvers) {
		FIAllotedOvers = fIAllotedOvers;
	}
	/**
	 * Returns the stored list itself, so adding or removing rows through it changes this card
	 * directly.
	 */
	public List<HashMap<String, String>> getFIBatsmen() {
		return FIBatsmen;
	}
	/**
	 * Replaces the reference outright; passing null here makes the getter return null from then
	 * on.
	 */
	public void setFIBatsmen(List<HashMap<String, String>> fIBatsmen) {
		FIBatsmen = fIBatsmen;
	}
	public List<HashMap<String, String>> getFIBowlers() {
		return FIBowlers;
	}
	public void setFIBowlers(List<HashMap<String, String>> fIBowlers) {
		FIBowlers = fIBowlers;
	}
	public List<HashMap<String, String>> getSIBatsmen() {
		return SIBatsmen;
	}
	public void setSIBatsmen(List<HashMap<String, String>> sIBatsmen) {
		SIBatsmen = sIBatsmen;
	}
	public List<HashMap<String, String>> getSIBowlers() {
		return SIBowlers;
	}
	public void setSIBowlers(List<HashMap<String, String>> sIBowlers) {
		SIBowlers = sIBowlers;
	}
	public String getFITotal() {
		return FITotal;
	}
	public void setFITotal(String fITotal) {
		FITotal = fITotal;
	}
	public String getFIWickets() {
		return FIWickets;
	}
	public void setFIWickets(String fIWickets) {
		FIWickets = fIWickets;
	}
	public String getFIOvers() {
		return FIOvers;
	}
	public void setFIOvers(String fIOvers) {
		FIOvers = fIOvers;
	}
	public String getFIRunrate() {
		return FIRunrate;
	}
	public void setFIRunrate(String fIRunrate) {
		FIRunrate = fIRunrate;
	}
	public String getSIAllotedOvers() {
		return SIAllotedOvers;
	}
	public void setSIAllotedOvers(String sIAllotedOvers) {
		SIAllotedOvers = sIAllotedOvers;
	}
	public String getSITotal() {
		return SITotal;
	}
	public void setSITotal(String sITotal) {
		SITotal = sITotal;
	}
	public String getSIWickets() {
		return SIWickets;
	}
	public void setSIWickets(String sIWickets) {
		SIWickets = sIWickets;
	}
	public String getSIOvers() {
		return SIOvers;
	}
	public void setSIOvers(String sIOvers) {
		SIOvers = sIOvers;
	}
	public String getSIRunrate() {
		return SIRunrate;
	}
	public void setSIRunrate(String sIRunrate) {
		SIRunrate = sIRunrate;
	}
	/**
	 * Returns the live list, so changes made through it show up in later calls on this card.
	 */
	public List<String> getStrikeBatsman() {
		return strikeBatsman;
	}
	public void setStrikeBatsman(List<String> strikeBatsman) {
		this.strikeBatsman = strikeBatsman;
	}
	public List<String> getStrikeBowlers() {
		return strikeBowlers;
	}
	public void setStrikeBowlers(List<String> strikeBowlers) {
		this.strikeBowlers = strikeBowlers;
	}
	/**
	 * Free-form text stored and returned exactly as given; no value here is derived from the
	 * totals or overs.
	 */
	public String getMatchEquation() {
		return matchEquation;
	}
	public void setMatchEquation(String matchEquation) {
		this.matchEquation = matchEquation;
	}
	public String getRunsThisOver() {
		return runsThisOver;
	}
	public void setRunsThisOver(String runsThisOver) {
		this.runsThisOver = runsThisOver;
	}
}
