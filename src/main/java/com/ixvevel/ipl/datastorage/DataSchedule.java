/*
 * Plain value holder for one calendar match: each field is a string stored by its setter and read
 * back by its getter, with no parsing, defaults or checks.
 */
package com.ixvevel.ipl.datastorage;

/**
 * Holds one match of the calendar feed. Dates are kept as the feed gives them, month/day/year.
 * The status is "live", "previous", "Abandoned" or "upcoming", and the winning team "teamA",
 * "teamB" or "none".
 */
public class DataSchedule {
	
	/**
	 * Stored as given, so a status outside the documented set is kept unchanged rather than
	 * rejected.
	 */
	private String matchStatus;
	private String teamA;
	private String teamB;
	/**
	 * Month/day/year text does not sort by date: as strings 04/08/2011 comes before 12/01/2010
	 * though it is the later day, so parse the date before ordering matches.
	 */
	private String date;
	private String venue;
	private String venueId;
	private String matchFile;
	private String winningTeam;
	private String matchNumber;
	private String matchNumberforVOD;
	
	public String getMatchStatus() {
		return matchStatus;
	}
	public void setMatchStatus(String matchStatus) {
		this.matchStatus = matchStatus;
	}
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
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getVenue() {
		return venue;
	}
	public void setVenue(String venue) {
		this.venue = venue;
	}
	public String getVenueId() {
		return venueId;
	}
	public void setVenueId(String venueId) {
		this.venueId = venueId;
	}
	public String getMatchFile() {
		return matchFile;
	}
	public void setMatchFile(String matchFile) {
		this.matchFile = matchFile;
	}
	public String getWinningTeam() {
		return winningTeam;
	}
	public void setWinningTeam(String winningTeam) {
		this.winningTeam = winningTeam;
	}
	public String getMatchNumber() {
		return matchNumber;
	}
	public void setMatchNumber(String matchNumber) {
		this.matchNumber = matchNumber;
	}
	public String getMatchNumberforVOD() {
		return matchNumberforVOD;
	}
	public void setMatchNumberforVOD(String matchNumberforVOD) {
		this.matchNumberforVOD = matchNumberforVOD;
	}
}
