package com.ixvevel.ipl.datastorage;

/**
 * Holds one upcoming match of the widget feed. The date reads like "08, Apr" and the time like
 * "8:00 PM".
 */
public class UpcomingMatchDetail {
	
	private String teamA;
	private String teamB;
	private String venue;
	/**
	 * Display strings only, with no year or time zone, such as "08, Apr" and "8:00 PM". They
	 * cannot be compared as times without more context.
	 */
	private String matchDate;
	private String matchTime;
	
	public String getTeamA() {
		return teamA;
	}
	public void setTeamA(String teamA) {
		this.teamA = teamA;
	}
	public String getTeamB() {
		return teamB;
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
	public String getMatchDate() {
		return matchDate;
	}
	public void setMatchDate(String matchDate) {
		this.matchDate = matchDate;
	}
	public String getMatchTime() {
		return matchTime;
	}
	public void setMatchTime(String matchTime) {
		this.matchTime = matchTime;
	}
}
