/*
 * Parses one player-profile JSON string into the static PlayerDetails.playerDetail map, which
 * callers read after parseData returns. Profile fields are copied as raw values. The in_ipl
 * batting and bowling records then each go into their own string map, stored under
 * mapBattingRecord and mapBowlingRecord.
 */
package com.ixvevel.ipl.util;

import com.ixvevel.ipl.activity.PlayerDetails;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerDetailParser {
	
	
	public static void parseData(String jsonString){
		
		// The map is replaced before parsing, so earlier player data is dropped even if this JSON
		// then fails to parse.
		PlayerDetails.playerDetail = new  HashMap<String,Object>();
		
		
		 try {
		 JSONObject obj = new JSONObject(jsonString);
		 PlayerDetails.playerDetail.put("imageid", obj.getString("thumbid"));
		 JSONObject jsonObj = obj.getJSONObject("profile");
		 
		 // get keeps each value as whatever type the JSON holds, unlike the getString calls used
		 // for the records.
		 PlayerDetails.playerDetail.put("fullname", jsonObj.get("fullname"));
		 PlayerDetails.playerDetail.put("name", jsonObj.get("name"));
		 PlayerDetails.playerDetail.put("dob", jsonObj.get("dob"));
		 PlayerDetails.playerDetail.put("place_birth", jsonObj.get("place_birth"));
		 PlayerDetails.playerDetail.put("team", jsonObj.get("team"));
		 PlayerDetails.playerDetail.put("batting_style", jsonObj.get("batting_style"));
		 PlayerDetails.playerDetail.put("bowling_style", jsonObj.get("bowling_style"));
		 PlayerDetails.playerDetail.put("ttwenty_debut", jsonObj.get("ttwenty_debut"));
		 
		// in_ipl is nested inside profile. If it is missing, the outer catch runs and neither
		// record map is stored.
		jsonObj = jsonObj.getJSONObject("in_ipl");
		Map<String,String> mapBattingRecord = new HashMap<String,String>();
		Map<String,String> mapBowlingRecord = new HashMap<String,String>();
		// Batting and bowling have separate try blocks, so a missing key in one record still lets
		// the other be parsed. A map keeps the entries put before the failing key.
		try{
			 JSONObject json_batting_record = jsonObj.getJSONObject("batting_record");
				mapBattingRecord.put("matches", json_batting_record.getString("matches"));
				mapBattingRecord.put("innings",json_batting_record.getString("innings"));
				mapBattingRecord.put("runs", json_batting_record.getString("runs"));
				mapBattingRecord.put("average",json_batting_record.getString("average"));
				mapBattingRecord.put("hundreds", json_batting_record.getString("hundreds"));
				mapBattingRecord.put("fifties", json_batting_record.getString("fifties"));
				mapBattingRecord.put("highest_score",json_batting_record.getString("highest_score"));
			 }	
		 catch(JSONException e){
			 e.printStackTrace();
		 }
		 
		
		
		try{
				 JSONObject json_bowling_record = jsonObj.getJSONObject("bowling_record") ;
				 mapBowlingRecord.put("overs", json_bowling_record.getString("overs"));
				 mapBowlingRecord.put("maidens", json_bowling_record.getString("maidens"));
				 mapBowlingRecord.put("wickets",json_bowling_record.getString("wickets"));
				 mapBowlingRecord.put("average",json_bowling_record.getString("average"));
				 mapBowlingRecord.put("best_bowling",json_bowling_record.getString("best_bowling"));
				 mapBowlingRecord.put("strike_rate",json_bowling_record.getString("strike_rate"));
				 mapBowlingRecord.put("runs", json_bowling_record.getString("runs"));
			 }
		 catch(JSONException e){
			 e.printStackTrace();
		 }
		

		 // Both maps are stored even when empty, so both keys are present whenever in_ipl exists.
		 PlayerDetails.playerDetail.put("mapBattingRecord", mapBattingRecord);
		 PlayerDetails.playerDetail.put("mapBowlingRecord", mapBowlingRecord);
		 
			} catch (JSONException e) {
		e.printStackTrace();
	 }
	}
	}
