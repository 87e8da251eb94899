/*
 * Shows the match list, lets the user narrow it by date, venue or team, and opens a live score
 * screen for live or finished matches. A background thread downloads a JSON feed into the static
 * vectorSchedule, then posts to handler, which runs on the main thread and binds the full list.
 * Each filter builds a new list from vectorSchedule, swaps the list adapter, hides the three
 * filter icons and shows back. Back posts MSG_LOAD again to restore the full list. Because
 * vectorSchedule is static, a later instance reuses the loaded matches unless a reload is
 * requested.
 */
package com.ixvevel.ipl.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmeLia.ConverseAd;
import com.ixvevel.ipl.datastorage.DataSchedule;
import com.ixvevel.ipl.util.Base;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class Schedule extends Base {
	
	private static final int DATE_DIALOG_ID = 0;
	private static final int MSG_LOAD = 0;
	private static final int MSG_EXCEPTION = 1;
	
	/**
	 * Shared by every instance of this screen and filled only by loadSchedule; the filters read it
	 * but never change it.
	 */
	public static Vector<DataSchedule> vectorSchedule = new Vector<DataSchedule>();
	private ListView lvSchedule;
	/**
	 * Overwritten in onCreate with today's date; mMonth is zero-based as Calendar gives it, so
	 * updateDisplay adds one before matching.
	 */
	private int mYear = 2010;
	private int mMonth = 2;
	private int mDay = 20;
	private Button back;
	private ImageView iconCalender,iconVenue,iconTeam;
	/**
	 * Display names for the team spinner rows, read by position in MyCustomAdapter, so their order
	 * must match TEAM_NAMES and TEAM_ICONS.
	 */
	public static final String[] TEXT_TEAM_NAMES = {"Chennai Super Kings","Deccan Chargers","Delhi Daredevils",
		  "Kings XI Punjab", "Kolkata Knight Riders","Kochi Tusker Kerala","Mumbai Indians","Pune Warriors",
		  "Royal Challengers Bangalore","Rajasthan Royals"};
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading Schedule .... ");
		setContentView(R.layout.schedule);
		
		lvSchedule = (ListView) findViewById(R.id.listSchedule);
		lvSchedule.setDivider(null);
		
		// get the current date
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		iconCalender = (ImageView)findViewById(R.id.calender);
		iconVenue = (ImageView)findViewById(R.id.venue);
		iconVenue.setOnClickListener(scheduleListener);
		iconTeam = (ImageView)findViewById(R.id.team);
		iconTeam.setOnClickListener(scheduleListener);
		
		iconCalender.setOnClickListener(scheduleListener);
		
		back = (Button)findViewById(R.id.back);
		
		lvSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				// the list may show a filtered subset, so take the match from the shown adapter
				DataSchedule item = ((EfficientAdapter) parent.getAdapter()).vectorSchedule.get(position);
				// Upcoming and abandoned matches only show a toast; any other status, which
				// loadSchedule sets to live or previous, opens LiveScore with the match's feed
				// file name.
				if (item.getMatchStatus().equalsIgnoreCase("upcoming")) {
					Toast.makeText(Schedule.this, "To be played",Toast.LENGTH_SHORT).show();
				} else if (item.getMatchStatus().equalsIgnoreCase("Abandoned")) {
					Toast.makeText(Schedule.this, "Match Abandoned",Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent().setClass(getApplicationContext(), LiveScore.class);
					intent.putExtra("matchFile",item.getMatchFile());
					startActivity(intent);

				}
				
			}
		});
		
		// onCreate already runs on the main thread, so the runnable runs at once and the footer
		// gets its ad view before loading starts.
		runOnUiThread(runAdd);
		
		// Download only when nothing is cached or when started with the optionMenu extra;
		// otherwise the cached matches are bound at once through the same MSG_LOAD path the loader
		// uses.
		if(vectorSchedule.isEmpty() || getIntent().hasExtra("optionMenu")){
			progressDialog.show();
			loadSchedule();
		}else{
			handler.sendEmptyMessage(MSG_LOAD);
		}

	}//end of onCreate
	
	/**
	 * Builds an ad view from the publisher and zone ids and inserts it at index 0 of the footer
	 * layout.
	 */
	Runnable runAdd = new Runnable() {
		public void run() {
			ConverseAd obConverseAd = new ConverseAd(Schedule.this,
					"AD_PUBLISHER_ID", "AD_ZONE_ID");
			obConverseAd
					.setHorizontalGravity(Gravity.CENTER_VERTICAL
							| Gravity.CENTER_HORIZONTAL);
			((LinearLayout) findViewById(R.id.footer))
					.addView(obConverseAd, 0);
		}
	};
	
	/**
	 * Handles the three filter icons and back; back only gets this listener once a filter has been
	 * applied.
	 */
	View.OnClickListener scheduleListener = new View.OnClickListener() {
	public void onClick(View v) {
		
		if (v.equals(iconCalender)) {
			DatePickerDialog d = new DatePickerDialog(Schedule.this,
					mDateSetListener, mYear, mMonth, mDay);
			d.setIcon(getResources().getDrawable(R.drawable.calender));
			d.setTitle("Select Date");
			d.show();
		} else if (v.equals(back)) {
						
			// Undoes a filter by showing the icons again and rebinding the full list through
			// handler; the progress dialog cancel there has no effect when none is showing.
			back.setVisibility(View.GONE);

			iconCalender.setVisibility(View.VISIBLE);
			iconVenue.setVisibility(View.VISIBLE);
			iconTeam.setVisibility(View.VISIBLE);
			handler.sendEmptyMessage(MSG_LOAD);
		} else if (v.equals(iconVenue)) {
			// Collects distinct venues keyed by venue id in first-seen order, keeping the name
			// from each id's first match; for ids V1, V2, V1 the spinner gets two names. The i==0
			// branch adds the first match just as the contains check would on an empty list.
			Vector<String> venueId = new Vector<String>();
			final Vector<String> venueNames = new Vector<String>();
			for(int i=0;i<vectorSchedule.size();i++)
			{
				if(i==0)
				{
					venueId.add(vectorSchedule.get(i).getVenueId());
					venueNames.add(vectorSchedule.get(i).getVenue());
				}else if(!venueId.contains(vectorSchedule.get(i).getVenueId())){
					venueId.add(vectorSchedule.get(i).getVenueId());
					venueNames.add(vectorSchedule.get(i).getVenue());
				}
			}
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.venue_spinner_row,R.id.name,venueNames);
		    Spinner spinVenue = (Spinner) findViewById(R.id.spinVenue);
			spinVenue.setAdapter(spinnerArrayAdapter);
			// Selecting a venue filters by venue name, not id, so matches with the same name under
			// another id are included too.
			spinVenue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					System.out.println(" arg2 "+arg2+" arg3 "+arg3);
					 
					
					// This local list shadows the static field; the shared one is reached through
					// Schedule.vectorSchedule.
					Vector<DataSchedule> vectorSchedule=new Vector<DataSchedule>();
					
					for(int i=0;i<Schedule.vectorSchedule.size();i++)
					{
					
						
						if(Schedule.vectorSchedule.get(i).getVenue().equals(venueNames.get(arg2)))
						{
							vectorSchedule.add(Schedule.vectorSchedule.get(i));
						}
					}

					lvSchedule.setAdapter(new EfficientAdapter(Schedule.this,vectorSchedule));
					lvSchedule.invalidate();
					
					back.setVisibility(View.VISIBLE);
					
					iconCalender.setVisibility(View.INVISIBLE);
					iconVenue.setVisibility(View.INVISIBLE);
					iconTeam.setVisibility(View.INVISIBLE);
					back.setOnClickListener(scheduleListener );
				
				
				}

				public void onNothingSelected(AdapterView<?> arg0) {
					
				}});

			// Opens the spinner's choice list at once, so the hidden spinner acts as a popup for
			// the icon.
			spinVenue.performClick();
		}
		else if(v.equals(iconTeam))
		{
			Spinner spinTeam = (Spinner) findViewById(R.id.spinTeam);
			// Rows are drawn by MyCustomAdapter, which shows TEXT_TEAM_NAMES labels while the
			// adapter's items are TEAM_NAMES.
			spinTeam.setAdapter(new MyCustomAdapter(Schedule.this, R.layout.team_spinner_rows, TEAM_NAMES));
			spinTeam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Vector<DataSchedule> vectorSchedule=new Vector<DataSchedule>();
					// For this ArrayAdapter the row id equals its position, so arg3 indexes
					// TEAM_NAMES; a match qualifies if either short team name equals the selected
					// entry ignoring case.
					String teamSelected=TEAM_NAMES[(int) arg3];
					for(int i=0;i<Schedule.vectorSchedule.size();i++)
					{
						if(Schedule.vectorSchedule.get(i).getTeamA().equalsIgnoreCase(teamSelected) || Schedule.vectorSchedule.get(i).getTeamB().equalsIgnoreCase(teamSelected))
						{
							vectorSchedule.add(Schedule.vectorSchedule.get(i));
						}
					}

					lvSchedule.setAdapter(new EfficientAdapter(Schedule.this,vectorSchedule));
					lvSchedule.invalidate();
					
					back.setVisibility(View.VISIBLE);
					
					iconCalender.setVisibility(View.INVISIBLE);
					iconVenue.setVisibility(View.INVISIBLE);
					iconTeam.setVisibility(View.INVISIBLE);
					back.setOnClickListener(scheduleListener );
				}

				public void onNothingSelected(AdapterView<?> arg0) {
					System.out.println(" nothing selected ");
				}});
			
			spinTeam.performClick();
		}
	}};
	
	// the callback received when the user "sets" the date in the dialog
	 private DatePickerDialog.OnDateSetListener mDateSetListener =
         new DatePickerDialog.OnDateSetListener() {
            
		     // Keeps the picked date so the next dialog opens on it, then filters by it.
		     public void onDateSet(DatePicker view, int year, 
                                   int monthOfYear, int dayOfMonth) {
		          mYear = year;
		          mMonth = monthOfYear;
		          mDay = dayOfMonth;
		          updateDisplay();
		       }
           
		 };
           

	 /**
	  * Created during construction on the main thread, so messages sent from the loader thread are
	  * handled on that thread, where views may be touched.
	  */
	 Handler handler = new Handler()
	 {
		public void handleMessage(Message msg) {		
			try{
				// Every message first dismisses the loading dialog, whether the load succeeded or
				// failed.
				progressDialog.cancel();
			}catch (Exception e) {
				e.printStackTrace();
			}
			if(msg.what == MSG_LOAD)
			{
				try{
					// Binds the full list, then scrolls so the first match with status live or
					// upcoming is at the top; with none, the list stays at its start.
					lvSchedule.setAdapter(new EfficientAdapter(Schedule.this,vectorSchedule));

					for(int i=0;i<vectorSchedule.size();i++)
					{
						if (vectorSchedule.get(i).getMatchStatus().equalsIgnoreCase("live") || vectorSchedule.get(i).getMatchStatus().equalsIgnoreCase("upcoming"))
						{
							lvSchedule.setSelection(i);
							break;
						}
					}					
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			else if(msg.what==MSG_EXCEPTION)
			{
				showNetException();
			}
			
			}//end of handlemessage
	      };
	      

	 /**
	  * Keeps matches whose date text has the picked month and day, ignoring the year. Dates are
	  * month/day/year text: for "4/9/yyyy" the month is the text before the first slash, "4", and
	  * the day the text between the first and last slash, "9". A picked zero-based month of 3
	  * becomes "4" here. The comparison is on text, so "04" would not equal "4".
	  */
	 private void updateDisplay() 
	 {
	        	Vector<DataSchedule> vectorSchedule1=new Vector<DataSchedule>();
				
				String monthString=String.valueOf(mMonth+1);
				String dayString=String.valueOf(mDay);
				
				for(int i=0;i<vectorSchedule.size();i++)
				{
					String tempDay = vectorSchedule.get(i).getDate().substring(vectorSchedule.get(i).getDate().indexOf("/") + 1, vectorSchedule.get(i).getDate().lastIndexOf("/"));
					String tempMonth = vectorSchedule.get(i).getDate().substring(0, vectorSchedule.get(i).getDate().indexOf("/"));
				
					if(tempMonth.equalsIgnoreCase(monthString) && tempDay.equalsIgnoreCase(dayString))
					{
						vectorSchedule1.add(vectorSchedule.get(i));
					}
					
				}
				// With no match the current list and icons stay as they are and only a toast
				// shows.
				if(vectorSchedule1.size()==0)
				{
					Toast.makeText(Schedule.this, "No matches on selected Date",Toast.LENGTH_SHORT).show();
				}
				else
				{
					lvSchedule.setAdapter(new EfficientAdapter(Schedule.this,vectorSchedule1));
					lvSchedule.invalidate();
					
					back.setVisibility(View.VISIBLE);
					
					iconCalender.setVisibility(View.INVISIBLE);
					iconVenue.setVisibility(View.INVISIBLE);
					iconTeam.setVisibility(View.INVISIBLE);
					back.setOnClickListener(scheduleListener );
				
				}

	        }
	        
	 @Override
	 protected Dialog onCreateDialog(int id) {
		  
		 // Only DATE_DIALOG_ID yields a dialog; any other id returns null.
		 Dialog dialog = null;
		  
		  switch(id) {
		  case DATE_DIALOG_ID:
		     dialog = new DatePickerDialog(this,
		                mDateSetListener,
		                mYear, mMonth, mDay);
		     break;
		  }
		  return dialog;
		}
	 
	 /**
	  * Starts a new thread on each call; results reach the UI only through handler messages.
	  */
	 private void loadSchedule() {

			Thread t = new Thread(new Runnable() {

				public void run() {

					try {
						URL url = new URL("http://schedule-feed.example/IPL/feeds/calendar.json");
						URLConnection connection = url.openConnection();
						InputStream is = connection.getInputStream();
						BufferedInputStream bis = new BufferedInputStream(is);

						// 50 is only the starting capacity; the buffer grows as bytes are appended
						// one at a time.
						ByteArrayBuffer baf = new ByteArrayBuffer(50);
						int current = 0;
						while ((current = bis.read()) != -1) {
							baf.append((byte) current);
						}// end of while
						bis.close();
						 // Cleared only after the whole body is read, so a failed connection keeps
						 // the previous matches; an error while parsing after this point leaves
						 // the list empty or partial and sends MSG_EXCEPTION.
						 vectorSchedule.clear();
						// Decoded with the platform default charset.
						String jsonString = new String(baf.toByteArray());
						JSONObject jsonObj = new JSONObject(jsonString);

						JSONArray jsonArray = jsonObj.getJSONArray("matchList");

						for (int i = 0; i < jsonArray.length(); i++) {

							DataSchedule schedule = new DataSchedule();
							JSONObject jsonObjMatch = jsonArray.getJSONObject(i);
							// Status is chosen in order: live flag "1", then a non-blank winner id
							// gives previous, then a "Match Abandoned" status text, else upcoming.
							// A live match that already has a winner id therefore stays live.
							String status="";
							if(jsonObjMatch.getString("live").equals( "1"))
							{
								// These fields belong to Base; each later live match in the feed
								// overwrites them, so the last live match wins.
								teamALive = jsonObjMatch.getString("teamA_short");
								teamBLive = jsonObjMatch.getString("teamB_short");
								status = "live";
								isLive = true;
								liveMatchFile = jsonObjMatch.getString("matchFile");
							}else if (jsonObjMatch.getString("winningTeam_Id").trim().length() > 0)
							{
		
									status = "previous";

							}
							else if (jsonObjMatch.getString("matchStatus").equalsIgnoreCase("Match Abandoned")) {
			
								status = "Abandoned";
	
							} else {
								status = "upcoming";
	
							}
							
							// Says which side won by comparing the winner id with each team id
							// ignoring case; stays "none" when the winner id is blank or matches
							// neither.
							String winTeam = "none";
							if (jsonObjMatch.getString("winningTeam_Id").trim().length() > 0) {
		
								if (jsonObjMatch.getString("winningTeam_Id").equalsIgnoreCase(jsonObjMatch.getString("teamA_Id")))
								{
									winTeam = "teamA";
								}
								else if (jsonObjMatch.getString("winningTeam_Id").equalsIgnoreCase(jsonObjMatch.getString("teamB_Id")))
								{
									winTeam = "teamB";
								}
							}
							
							schedule.setMatchStatus(status);
							schedule.setTeamA(jsonObjMatch.getString("teamA_short"));
							schedule.setTeamB(jsonObjMatch.getString("teamB_short"));
							schedule.setDate(jsonObjMatch.getString("matchDate_ist"));
							schedule.setVenue(jsonObjMatch.getString("venue"));
							schedule.setVenueId(jsonObjMatch.getString("venue_Id"));
							schedule.setMatchFile(jsonObjMatch.getString("matchFile"));
							schedule.setWinningTeam(winTeam);
							vectorSchedule.add(schedule);
						}// end of loop
						
						handler.sendEmptyMessage(MSG_LOAD);

					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(MSG_EXCEPTION);
					}

				}// end of run

			});// end of thread
			t.start();

		}
	 /**
	  * Static, so it holds its own activity and list; the click listener reads that list directly
	  * because getItem returns only the position.
	  */
	 private static class EfficientAdapter extends BaseAdapter {
			private Vector<DataSchedule> vectorSchedule;
			private LayoutInflater mInflater;
			private Activity activity;

			
			public EfficientAdapter(Activity activity, Vector<DataSchedule> vectorSchedule) {

				this.activity =activity;
				this.vectorSchedule = vectorSchedule;
				mInflater = LayoutInflater.from(activity.getApplicationContext());
			}


			public int getCount() {
				return vectorSchedule.size();

			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			/**
			 * Inflates a fresh row on every call and ignores convertView; the holder is stored as
			 * the tag but not read back.
			 */
			public View getView(int position, View convertView, ViewGroup arg2) {
				DataSchedule item = vectorSchedule.get(position);
				View view = mInflater.inflate(R.layout.schedule_list_item2, null);
				ViewHolder holder = new ViewHolder();
				holder.tvDay = (TextView) view.findViewById(R.id.date);
				String tempDay = item.getDate().substring(item.getDate().indexOf("/") + 1, item.getDate().lastIndexOf("/"));
				String tempMonth = item.getDate().substring(0, item.getDate().indexOf("/"));
				// Turns the month text into a name from R.array.months; "4" picks index 3.
				tempMonth = activity.getResources().getStringArray(R.array.months)[Integer.valueOf(tempMonth)-1];
				holder.tvDay.setText(tempDay);
				
				holder.tvMonth = (TextView) view.findViewById(R.id.month);
				holder.tvMonth.setText(tempMonth);

				
				holder.iconTeamA = (ImageView) view.findViewById(R.id.teamA);
				holder.iconTeamB = (ImageView) view.findViewById(R.id.teamB);
				
				holder.iconWinnerA = (ImageView) view.findViewById(R.id.winnerA);
				holder.iconWinnerB = (ImageView) view.findViewById(R.id.winnerB);
				
				try {
					// Icons come from Base's teamIcons keyed by short team name; a failed lookup
					// is logged and the row is still built.
					holder.iconTeamA.setImageResource(teamIcons.get(item.getTeamA()));
					holder.iconTeamB.setImageResource(teamIcons.get(item.getTeamB()));
				} catch (Exception e) {
					e.printStackTrace();
				}

				
				try {
					Log.i("Win "+position, item.getWinningTeam());
					
					// Both winner marks are hidden first and at most one is shown, for "teamA" or
					// "teamB"; "none" leaves both hidden.
					holder.iconWinnerA.setVisibility(ImageView.INVISIBLE);
					holder.iconWinnerB.setVisibility(ImageView.INVISIBLE);
					if(item.getWinningTeam().equals("teamA")){
						holder.iconWinnerA.setVisibility(ImageView.VISIBLE);
					}else if(item.getWinningTeam().equals("teamB")){
						holder.iconWinnerB.setVisibility(ImageView.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				

				holder.tvVenue = (TextView) view.findViewById(R.id.venue);
				holder.tvVenue.setText(item.getVenue());

				view.setTag(holder);

				if (item.getMatchStatus().equalsIgnoreCase("upcoming"))
					view.setClickable(false);
				return view;
			}

			static class ViewHolder {
				TextView tvDay;
				TextView tvMonth;
				ImageView iconTeamA;
				ImageView iconTeamB;
				TextView tvVenue;
				ImageView iconWinnerA;
				ImageView iconWinnerB;
			}

		}
	 
	 /**
	  * Inner class so it can reach Schedule.this and Base's arrays; the spinner's closed view and
	  * its dropdown rows are built the same way.
	  */
	 public class MyCustomAdapter extends ArrayAdapter<String> {

			public MyCustomAdapter(Context context, int textViewResourceId,
					String[] objects) {
				super(context, textViewResourceId, objects);
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				return getCustomView(position, convertView, parent);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				return getCustomView(position, convertView, parent);
			}

			public View getCustomView(int position, View convertView,
					ViewGroup parent) {

				// inflate the layout for the spinner row
				LayoutInflater inflater = LayoutInflater.from(Schedule.this);
				View row = inflater.inflate(R.layout.team_spinner_rows, parent, false);

				
				ImageView icon = (ImageView) row.findViewById(R.id.icon);
				TextView label = (TextView) row.findViewById(R.id.team_name);
				
				System.out.println("position " + position);
				Log.i("Schedule", TEAM_NAMES[position]);

				// Label and icon are read by position, so TEXT_TEAM_NAMES, TEAM_NAMES and
				// TEAM_ICONS must line up index by index.
				label.setText(TEXT_TEAM_NAMES[position]);

				icon.setImageResource(TEAM_ICONS[position]);

				
				return row;
			}

		}
}
