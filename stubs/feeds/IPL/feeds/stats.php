{
 "higest_innings_scores": [
  {
   "Total": "246",
   "Wickets": "5",
   "overs": "20.0",
   "for": "Chennai Super Kings",
   "vs": "Rajasthan Royals",
   "matchdate": "3/4/2010",
   "venue": "Chennai",
   "matchresult": "Chennai won by 23 runs"
  },
  {
   "Total": "240",
   "Wickets": "5",
   "overs": "20.0",
   "for": "Chennai Super Kings",
   "vs": "Kings XI Punjab",
   "matchdate": "4/19/2008",
   "venue": "Mohali",
   "matchresult": "Chennai won by 33 runs"
  },
  {
   "Total": "235",
   "Wickets": "1",
   "overs": "20.0",
   "for": "Royal Challengers Bangalore",
   "vs": "Mumbai Indians",
   "matchdate": "5/14/2011",
   "venue": "Mumbai",
   "matchresult": "Bangalore won by 55 runs"
  },
  {
   "Total": "231",
   "Wickets": "4",
   "overs": "20.0",
   "for": "Kings XI Punjab",
   "vs": "Delhi Daredevils",
   "matchdate": "5/21/2011",
   "venue": "Dharamsala",
   "matchresult": "Punjab won by 29 runs"
  },
  {
   "Total": "223",
   "Wickets": "5",
   "overs": "20.0",
   "for": "Rajasthan Royals",
   "vs": "Chennai Super Kings",
   "matchdate": "3/4/2010",
   "venue": "Chennai",
   "matchresult": "Chennai won by 23 runs"
  },
  {
   "Total": "222",
   "Wickets": "3",
   "overs": "20.0",
   "for": "Kolkata Knight Riders",
   "vs": "Royal Challengers Bangalore",
   "matchdate": "4/18/2008",
   "venue": "Bangalore",
   "matchresult": "Kolkata won by 140 runs"
  }
 ],
 "lowest_innings_scores": [
  {
   "Total": "58",
   "Wickets": "10",
   "overs": "15.1",
   "for": "Rajasthan Royals",
   "vs": "Royal Challengers Bangalore",
   "matchdate": "4/18/2009",
   "venue": "Cape Town",
   "matchresult": "Bangalore won by 75 runs"
  },
  {
   "Total": "67",
   "Wickets": "10",
   "overs": "15.2",
   "for": "Kolkata Knight Riders",
   "vs": "Mumbai Indians",
   "matchdate": "5/16/2008",
   "venue": "Mumbai",
   "matchresult": "Mumbai won by 8 wickets"
  },
  {
   "Total": "82",
   "Wickets": "10",
   "overs": "15.1",
   "for": "Royal Challengers Bangalore",
   "vs": "Kolkata Knight Riders",
   "matchdate": "4/18/2008",
   "venue": "Bangalore",
   "matchresult": "Kolkata won by 140 runs"
  }
 ],
 "top_runs": [
  {
   "name": "Ravi Shankar Menon",
   "Runs": "158",
   "BallsFaces": "73",
   "for": "Kolkata Knight Riders",
   "vs": "Royal Challengers Bangalore",
   "matchdate": "4/18/2008",
   "venue": "Bangalore",
   "sixes": "13",
   "SR": "216.43"
  },
  {
   "name": "Arjun Mehta",
   "Runs": "127",
   "BallsFaces": "66",
   "for": "Mumbai Indians",
   "vs": "Chennai Super Kings",
   "matchdate": "3/30/2010",
   "venue": "Mumbai",
   "sixes": "9",
   "SR": "192.42"
  },
  {
   "name": "Yash Rathore",
   "Runs": "120",
   "BallsFaces": "63",
   "for": "Rajasthan Royals",
   "vs": "Kings XI Punjab",
   "matchdate": "5/2/2011",
   "venue": "Jaipur",
   "sixes": "6",
   "SR": "190.47"
  }
 ],
 "top_bowlers": [
  {
   "bowler": "Sohail Tanvir Khan",
   "for": "Rajasthan Royals",
   "vs": "Chennai Super Kings",
   "O": "4",
   "M": "0",
   "R": "14",
   "W": "6",
   "avg": "2.33",
   "eco": "3.50",
   "sr": "4.0",
   "date": "5/4/2008",
   "venue": "Jaipur"
  },
  {
   "bowler": "Vijay Rajan",
   "for": "Chennai Super Kings",
   "vs": "Kolkata Knight Riders",
   "O": "4",
   "M": "1",
   "R": "16",
   "W": "5",
   "avg": "3.20",
   "eco": "4.00",
   "sr": "4.8",
   "date": "4/8/2011",
   "venue": "Chennai"
  }
 ]
}
