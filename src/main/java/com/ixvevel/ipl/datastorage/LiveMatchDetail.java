/*
 * Plain value holder for one previous or live match from the widget feed; every field is a string
 * stored exactly as its setter receives it, so score, overs and player lines keep the feed's own
 * layout.
 */
package com.ixvevel.ipl.datastorage;

/**
 * Holds one previous or live match of the widget feed. Scores are kept as the feed lays them out,
 * for example "145/07 20.0".
 */
public class LiveMatchDetail {
	
	private String weather;
	private String teamA;
	private String teamB;
	private String venue;
	private String equation;
	private String battingTeam;
	private String bowlingTeam;
	/**
	 * The batsman's name and his runs are set through separate setters, and nothing ties one to
	 * the other.
	 */
	private String batsman;
	private String batsmanRun;
	private String bowler;
	private String bowlerStat;
	/**
	 * Runs, wickets and overs share one string, so splitting on the space and then the slash gives
	 * 145, 07 and 20.0 for the class comment's example.
	 */
	private String FIScore;
	private String SIScore;
	
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public void setTeamA(String teamA) {
		this.teamA = teamA;
	}
	public void setTeamB(String teamB) {
		this.teamB = teamB;
	}
	public String getVenue() {
		return venue;
	}
	public void setVenue(String venue) {
		this.venue = venue;
	}
	public String getEquation() {
		return equation;
	}
	public void setEquation(String equation) {
		this.equation = equation;
	}
	public String getBattingTeam() {
		return battingTeam;
	}
	public void setBattingTeam(String battingTeam) {
		this.battingTeam = battingTeam;
	}
	public String getBowlingTeam() {
		return bowlingTeam;
	}
	public void setBowlingTeam(String bowlingTeam) {
		this.bowlingTeam = bowlingTeam;
	}
	public String getBatsman() {
		return batsman;
	}
	public void setBatsman(String batsman) {
		this.batsman = batsman;
	}
	public String getBatsmanRun() {
		return batsmanRun;
	}
	public void setBatsmanRun(String batsmanRun) {
		this.batsmanRun = batsmanRun;
	}
	public String getBowler() {
		return bowler;
	}
	public void setBowler(String bowler) {
		this.bowler = bowler;
	}
	public String getBowlerStat() {
		return bowlerStat;
	}
	public void setBowlerStat(String bowlerStat) {
		this.bowlerStat = bowlerStat;
	}
	public String getFIScore() {
		return FIScore;
	}
	/**
	 * The parameter names differ from the fields only in case, so the assignment needs no this
	 * qualifier.
	 */
	public void setFIScore(String fIScore) {
		FIScore = fIScore;
	}
	public String getSIScore() {
		return SIScore;
	}
	public void setSIScore(String sIScore) {
		SIScore = sIScore;
	}
}
