/*
 * Shows the video clips of one match in a grid and plays a tapped clip in whatever app handles
 * video. onCreate reads the matchNumber and matchNumberForVOD extras, shows a progress dialog and
 * calls loadData. loadData downloads a JSON array on a background thread and fills three parallel
 * vectors with titles, thumbnail URLs and video URLs. The thread then posts to handler, which
 * closes the dialog and either reports a network error or binds ImageAdapter to the grid. An ad
 * view is also added to the footer at start.
 */
package com.ixvevel.ipl.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmeLia.ConverseAd;
import com.ixvevel.ipl.util.Base;
import com.ixvevel.ipl.util.ImageLoader;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class VideoList extends Base {

	private GridView gridview;

	private static ImageLoader imageLoader;

	/**
	 * name, imgUrl and VideoUrl are parallel: index i of each describes the same clip, and grid
	 * positions index them directly. The loading thread writes them, and the UI reads them only
	 * after the handler message.
	 */
	private Vector<String> name = new Vector<String>();

	private Vector<String> imgUrl = new Vector<String>();

	private Vector<String> VideoUrl = new Vector<String>();

	private ProgressDialog progressDialog;

	private static final String apiThumbUrl = "http://streams.example/Op1/";

	private static final String apiVedioUrl = "http://streams.example/Op3/";

	/**
	 * Built with no looper argument while the activity is constructed, so messages are handled on
	 * the UI thread. A what of 1 means the download or top-level parse failed; any other value
	 * means the vectors are ready.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				progressDialog.cancel();
				if (msg.what == 1) {
					showNetException();
					return;
				}
				gridview.setAdapter(new ImageAdapter(VideoList.this));
				gridview.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list);

		progressDialog = new ProgressDialog(VideoList.this);
		progressDialog.setMessage("Loading .... ");

		gridview = (GridView) findViewById(R.id.gridVideos);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent toStart = new Intent(Intent.ACTION_VIEW);
				toStart.setDataAndType(Uri.parse(VideoUrl.get(pos)), "video/*");
				Log.i(" Video ", VideoUrl.get(pos));
				startActivity(toStart);

			}

		});

		progressDialog.show();
		String matchNumber = getIntent().getStringExtra("matchNumber");
		String matchNumberForVOD = getIntent().getStringExtra(
				"matchNumberForVOD");

		loadData(matchNumber,matchNumberForVOD);

		// onCreate already runs on the UI thread, so runAdd executes at once rather than being
		// queued.
		runOnUiThread(runAdd);

	}

	/**
	 * Fetches match_<matchNumber>.json, reads it one byte at a time into a growable buffer, then
	 * parses it as an array of clip objects. A failure in the fetch or the top-level parse sends
	 * message 1 and stops. A failure inside one clip only blanks or skips that clip. On success it
	 * sends message 0.
	 */
	public void loadData(final String matchNumber, final String matchnumberForVOD) {
		Thread t = new Thread(new Runnable() {
			public void run() {

				try {

					String strUrl = "http://scores.example/json/mobile/match_"
							+ matchNumber + ".json";

					URL oURL = new URL(strUrl);

					URLConnection ucon = oURL.openConnection();

					InputStream is = ucon.getInputStream();

					BufferedInputStream bis = new BufferedInputStream(is);

					ByteArrayBuffer baf = new ByteArrayBuffer(50);
					int current = 0;

					while ((current = bis.read()) != -1) {

						baf.append((byte) current);

					}
					bis.close();

					// Decoded with the platform default charset.
					String jsonString = new String(baf.toByteArray());

					Log.i("Json Video ", jsonString);

					JSONArray ar = new JSONArray(jsonString);

					for (int i = 0; i < ar.length(); i++) {

						JSONObject obj = ar.getJSONObject(i);

						// The thumbnail and video are worked out first; the item is listed only
						// with its video, so name, imgUrl and VideoUrl stay in step. A missing
						// thumbnail leaves a null image URL.
						String thumb = null;
						String video = null;

						try {
							StringBuffer baseUrl = new StringBuffer(apiThumbUrl);

							// A blank matchnumberForVOD leaves the fixed prefix alone; otherwise
							// the base becomes prefix + matchnumberForVOD + "/".
							if (matchnumberForVOD.trim().length() > 0) {
								baseUrl.append(matchnumberForVOD).append("/");
							}

							// only the first of the comma-separated thumbnails is used
							String strImgUrl = obj.getString("imagethumb");
							if (strImgUrl.contains(",")) {
								strImgUrl = strImgUrl.substring(0, strImgUrl
										.indexOf(','));
							}
							Log.i("imgUrl", baseUrl.toString() + strImgUrl);

							thumb = baseUrl.toString() + strImgUrl;

						} catch (Exception ex) {
							ex.printStackTrace();
						}

						try {
							StringBuffer baseUrl = new StringBuffer(
									apiVedioUrl);

							if (matchnumberForVOD.trim().length() > 0) {
								baseUrl.append(matchnumberForVOD).append("/");
							}

							// the mobile video file is the third comma-separated entry
							String strVideo = obj.getString("mobilefile");

							// Each indexOf(',') + 1 drops the text up to the next comma. With no
							// comma, indexOf gives -1, so the start is 0 and the string stays
							// whole. For "a,b,c,d" the steps give "c,d" and then "c"; for "a,b"
							// they give "b"; for "a" they give "a".
							strVideo = strVideo.substring(strVideo
									.indexOf(',') + 1);
							strVideo = strVideo.substring(strVideo
									.indexOf(',') + 1);

							if (strVideo.contains(",")) {
								strVideo = strVideo.substring(0, strVideo
										.indexOf(','));
							}

							Log.i("strVideo", strVideo + "");

							Log.i("VideoUrl", baseUrl.toString() + strVideo);

							video = baseUrl.toString() + strVideo;

						} catch (Exception ex) {
							ex.printStackTrace();
						}

						if (video != null) {
							name.add(obj.getString("title"));
							imgUrl.add(thumb);
							VideoUrl.add(video);
						}

					}

				} catch (Exception ex) {
					ex.printStackTrace();
					handler.sendEmptyMessage(1);
					return;
				}

				handler.sendEmptyMessage(0);

			}
		});
		t.start();

	}

	/**
	 * The constructor replaces the static imageLoader each time an adapter is built. getItem and
	 * getItemId return placeholders, so clicks rely only on the position.
	 */
	private class ImageAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ImageAdapter(Activity activity) {
			mInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(activity.getApplicationContext());

		}

		@Override
		public int getCount() {
			// The three vectors grow together, so the size of name matches the other two.
			return name.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View vi;
			// A new row is inflated on every call, so convertView is not reused.
			vi = mInflater.inflate(R.layout.video_list_item, null);
			ViewHolder holder = new ViewHolder();

			holder.img = (ImageView) vi.findViewById(R.id.imgVideo);

			holder.txt = (TextView) vi.findViewById(R.id.txtVideo);
			holder.txt.setText(name.get(position));

			holder.img.setTag(imgUrl.get(position));
			imageLoader.DisplayImage(imgUrl.get(position), VideoList.this,
					holder.img);

			vi.setTag(holder);

			return vi;

		}
	}

	static class ViewHolder {

		ImageView img;

		TextView txt;

	}

	/**
	 * Creates the ad view with the publisher and slot ids and inserts it as the footer's first
	 * child. It needs setContentView to have run so that R.id.footer can be found.
	 */
	Runnable runAdd = new Runnable() {

		@Override
		public void run() {
			ConverseAd obConverseAd = new ConverseAd(VideoList.this, "YOUR_PUBLISHER_ID", "YOUR_AD_SLOT_ID");
			// center the ad
			obConverseAd.setHorizontalGravity(Gravity.CENTER);

			LinearLayout textViewLayout = (LinearLayout) findViewById(R.id.footer);
			textViewLayout.addView(obConverseAd,0);
		}
	};

}
