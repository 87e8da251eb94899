/*
 * Shows one news item from the extras of the starting intent: headline, story, date line and a
 * large image URL, under the keys News puts in. The text fields are filled at once, while the
 * image is fetched by ImageOperations on a worker thread. The share button hands the headline and
 * story to ShareData, and a footer view is added at the front of the footer layout.
 */
package com.ixvevel.ipl.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmeLia.ConverseAd;
import com.ixvevel.ipl.util.Base;
import com.ixvevel.ipl.util.ShareData;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class NewsDetail extends Base {
	Runnable runAdd = new Runnable() {
		@Override
		public void run() {
			ConverseAd obConverseAd = new ConverseAd(NewsDetail.this, "47", "73");
			obConverseAd.setHorizontalGravity(Gravity.CENTER); // Horizontal
			((LinearLayout) findViewById(R.id.footer))
					.addView(obConverseAd, 0);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.news_details);
		
		// The extras are read with no null check, so this screen needs to be started with them, as
		// News does.
		Log.i("aarav", getIntent().getExtras().getString("Story"));

		TextView headline = (TextView) findViewById(R.id.txtNews);
		headline.setText(getIntent().getExtras().getString("HeadLine"));
		
		TextView story = (TextView) findViewById(R.id.storydetails);
		story.setText(getIntent().getExtras().getString("Story"));
		
		final ImageView newsImage = (ImageView)findViewById(R.id.newsImage);
		// The image is fetched on a worker thread and shown on the UI thread when it arrives. A
		// null result leaves the ImageView empty.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Drawable image = ImageOperations(getIntent().getExtras()
						.getString("BigImgSrc"));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						newsImage.setImageDrawable(image);
					}
				});
			}
		}).start();
		
		TextView dateLine = (TextView)findViewById(R.id.txtDate);
		dateLine.setText(getIntent().getExtras().getString("DateLine"));
		
		Button share = (Button)findViewById(R.id.share);
		share.setOnClickListener(mListener);
		
		// onCreate already runs on the UI thread, so runOnUiThread runs runAdd at once and the
		// footer view is added before onCreate returns.
		runOnUiThread(runAdd);
	}
	/**
	 * As a field initializer this is set before onCreate runs, so setOnClickListener above never
	 * gets null.
	 */
	private View.OnClickListener mListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			ShareData share = new ShareData();
			// The extras are read again at click time, so the shared text is the same as what the
			// screen shows.
			share.shareData(NewsDetail.this, getIntent().getExtras().getString("HeadLine"), getIntent().getExtras().getString("Story"));
			
		}
	};
	
	/**
	 * Decodes the stream that URL.getContent returns. A malformed URL or an I/O failure is
	 * swallowed and gives null.
	 */
	private Drawable ImageOperations(String imageUrl) {
		Drawable d = null;
		try {
			URL url = new URL(imageUrl);
			InputStream is = (InputStream) url.getContent();
			d = Drawable.createFromStream(is, "src");
			is.close();
		} catch (MalformedURLException malformedUrlExcep) {
		} catch (IOException ioException) {
		}
		return d;
	}

}
