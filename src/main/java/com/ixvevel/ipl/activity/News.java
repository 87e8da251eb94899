package com.ixvevel.ipl.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmeLia.ConverseAd;
import com.ixvevel.ipl.util.Base;
import com.ixvevel.ipl.util.ImageLoader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that lists news items parsed from a JSON feed and opens NewsDetail for a tapped row.
 */
public class News extends Base {
	/**
	 * The lists below are static, so their contents outlive the activity. The adapter and click
	 * handler read position i from each list, so an item only matches up when all lists were
	 * filled in the same order.
	 */
	static List<String> imgSrc = new Vector<String>(); // Image Source URL
	static List<String> bigImgSrc = new Vector<String>(); // Image Source URL
	static List<String> headline = new Vector<String>(); // Headline
	static List<String> story = new Vector<String>(); // story
	static List<String> newsId = new Vector<String>();
	static List<String> dateLine = new Vector<String>();
	/**
	 * Set once a fetch has parsed the feed. Later visits then reuse the static lists without going
	 * back to the network.
	 */
	static boolean isDataInserted = false;

	private ProgressDialog progressDialog;

	/**
	 * Puts the ad view at index 0 of the footer, so it sits before any children the layout already
	 * gives the footer.
	 */
	Runnable runAdd = new Runnable() {
		@Override
		public void run() {
			ConverseAd obConverseAd = new ConverseAd(News.this, "47", "73");
			obConverseAd.setHorizontalGravity(Gravity.CENTER); // Horizontal
			((LinearLayout) findViewById(R.id.footer))
					.addView(obConverseAd, 0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		progressDialog = new ProgressDialog(News.this);
		progressDialog.setMessage("Loading News .... ");
		progressDialog.show();
		getNewsData();
		// Posted to the UI thread because the ad view is added to the view hierarchy.
		runOnUiThread(runAdd);
	}

	private void getNewsData() {

		// Only the first successful load fetches. Otherwise the cached lists are bound at once and
		// the dialog is dismissed here.
		if (!isDataInserted) {
			// The feed is read on a worker thread. Results reach the UI only through handler,
			// which runs on the main thread.
			Thread t = new Thread(new Runnable() {
				public void run() {
					Log.i("Aarav", "entering run");
					// Clearing the Lists
					imgSrc.clear();
					bigImgSrc.clear();
					headline.clear();
					story.clear();
					newsId.clear();
					dateLine.clear();
					try {
						URL url = new URL(
								"http://mfeeds.news.example/Feeds/jsonfeed?newsid=4719161&format=simplejson");
						URLConnection urlConn = url.openConnection();
						InputStream is = urlConn.getInputStream();

						BufferedInputStream bis = new BufferedInputStream(is);
						// 50 is only the starting capacity; the buffer grows as bytes are
						// appended.
						ByteArrayBuffer baf = new ByteArrayBuffer(50);
						int current = 0;
						// Reads one byte at a time until end of stream. The whole body is held in
						// memory before parsing.
						while ((current = bis.read()) != -1) {
							baf.append((byte) current);
						}
						bis.close();
						// Decoded with the platform default charset.
						String jsonString = new String(baf.toByteArray());
						Log.i("Json", jsonString);
						JSONObject jsonObj = new JSONObject(jsonString);

						// Throws if the feed has no "NewsItem" array. The outer catch then
						// closes the dialog and shows the network error.
						final JSONArray newsArray = jsonObj.getJSONArray("NewsItem");

						for (int i = 0; i < newsArray.length(); i++) {
							// A per-item catch lets one bad entry be skipped while later items
							// still load. Every field is read before any list grows, so the
							// lists keep the same length.
							try {
								JSONObject newsItem = newsArray
										.getJSONObject(i);
								String itemHeadline = newsItem.getString("HeadLine");
								String itemStory = newsItem.getString("Story");
								String itemId = newsItem.getString("NewsItemId");
								String itemThumb = newsItem.getString("Thumb");
								String itemPhoto = newsItem.getString("Photo");
								String itemDateLine = newsItem.getString("DateLine");
								headline.add(itemHeadline);
								story.add(itemStory);
								newsId.add(itemId);
								imgSrc.add(itemThumb);
								bigImgSrc.add(itemPhoto);
								dateLine.add(itemDateLine);
								Log.i("Aarav", itemHeadline);

							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
						// Set only after the loop finishes, so a failed parse is retried on the
						// next visit.
						isDataInserted = true;
						handler.sendEmptyMessage(0);
						progressDialog.cancel();

					} catch (Exception e) {
						handler.sendEmptyMessage(1);
						progressDialog.cancel();
					}

				}
			});
			t.start();
		} else {
			handler.sendEmptyMessage(0);
			progressDialog.cancel();
		}
	}

	/**
	 * Returns null on a malformed URL or an I/O error.
	 */
	private static Drawable ImageOperations(String imageUrl) {
		Drawable d = null;
		try {
			URL url = new URL(imageUrl);
			d = Drawable.createFromStream((InputStream) url.getContent(), "src");
		} catch (MalformedURLException malformedUrlExcep) {
		} catch (IOException ioException) {
		}
		return d;
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0)// Network OK
			{

				ListView l1 = (ListView) findViewById(R.id.listNews);
				// Each message builds a new adapter over the static lists. Binding again after a
				// reload shows the current contents.
				l1.setAdapter(new EfficientAdapter(News.this));
				l1.setDivider(null);

				l1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						System.out.println("List Pos " + position + " : "
								+ newsId.get(position));
						Intent myIntent = new Intent(News.this,
								NewsDetail.class);
						// Only headline, story, big image and dateline are passed on. NewsDetail
						// reads these exact keys.
						myIntent.putExtra("HeadLine", headline.get(position));
						myIntent.putExtra("Story", story.get(position));
						myIntent.putExtra("BigImgSrc", bigImgSrc.get(position));
						myIntent.putExtra("DateLine", dateLine.get(position));
						startActivity(myIntent);

					}
				});

			} else if (msg.what == 1)
				showNetException();

		}
	};

	/**
	 * Static, so it holds no implicit reference to News. It reads the outer static lists directly.
	 */
	private static class EfficientAdapter extends BaseAdapter {
		private Activity activity;
		private LayoutInflater mInflater;
		private ImageLoader imageLoader;

		public EfficientAdapter(Activity activity) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			this.activity = activity;
			mInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The application context is handed to ImageLoader so it does not hold this activity.
			imageLoader = new ImageLoader(activity.getApplicationContext());
		}

		/**
		 * The number of items in the list is determined by the number of
		 * headlines in our list.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			// The row count comes from headline alone. getView also indexes dateLine and imgSrc,
			// so those must be at least as long.
			return headline.size();
		}

		/**
		 * Since the data comes from a list, just returning the index is sufficient
		 * to get at the data. If we were using a more complex data structure, we
		 * would return whatever object represents one row in the list.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the list index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unnecessary
			// calls to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is no
			// need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.news_list_item, null);
				// Creates a ViewHolder and store references to the three children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.tvHeadline = (TextView) convertView
						.findViewById(R.id.txtNews);
				holder.tvDateLine = (TextView) convertView
						.findViewById(R.id.txtDate);
				holder.imgNews = (ImageView) convertView
						.findViewById(R.id.imgNews);
				convertView.setTag(holder);

			} else {
				// Get the ViewHolder back to get fast access to the TextViews
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.

			holder.tvHeadline.setText(headline.get(position));
			holder.tvDateLine.setText(dateLine.get(position));
			// The URL is stored as the view's tag alongside the ImageLoader call, so a recycled
			// row can be matched to the image meant for it.
			holder.imgNews.setTag(imgSrc.get(position));
			imageLoader.DisplayImage(imgSrc.get(position), activity,
					holder.imgNews);

			return convertView;
		}

		static class ViewHolder {
			TextView tvHeadline;
			TextView tvDateLine;
			ImageView imgNews;
		}
	}
}
