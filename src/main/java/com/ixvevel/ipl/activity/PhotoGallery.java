/*
 * Downloads a JSON photo feed on a worker thread and keeps a caption, an image URL and a link for
 * each taken item in three parallel vectors. ImageAdapter shows those vectors in a horizontal
 * Gallery. The download thread posts message 0 to handler whether it succeeded or not. handler
 * then sets the adapter on the UI thread and closes the progress dialog, so the vectors are filled
 * before anything reads them. Tapping an item opens a context menu. Its choices share, save or
 * open the link of the gallery's selected position, which serves as the index into all three
 * vectors.
 */
package com.ixvevel.ipl.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmeLia.ConverseAd;
import com.ixvevel.ipl.util.Base;
import com.ixvevel.ipl.util.ImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoGallery extends Base {
	private Gallery gallery;
	/**
	 * Each ImageAdapter constructor replaces this loader, and save reads its cache afterwards, so
	 * save expects an adapter to have been built first.
	 */
	private ImageLoader imageLoader;
	private static final String galleryUrl = "http://feeds.example/IPL2011/Photofeed";
	/**
	 * caption, imgUrl and linkUrl are filled in parallel, one entry each per taken feed item, so
	 * the same index gives one item's caption, image and link (null when it has none).
	 */
	private Vector<String> caption = new Vector<String>();
	private Vector<String> imgUrl = new Vector<String>();
	private Vector<String> linkUrl = new Vector<String>();
	/**
	 * The dialog is shown in onCreate and closed by handler once the adapter is in place.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Builds a view from the app and ad identifiers, centres it horizontally and inserts it as the
	 * first child of the footer layout. It touches views, so onCreate runs it through
	 * runOnUiThread.
	 */
	Runnable runAdd = new Runnable() {
		public void run() {
			ConverseAd obConverseAd = new ConverseAd(
					PhotoGallery.this, "YOUR_APP_ID", "YOUR_AD_ID");
			obConverseAd.setHorizontalGravity(Gravity.CENTER);
			LinearLayout ll = (LinearLayout) findViewById(R.id.footer);
			ll.addView(obConverseAd, 0);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_gallery);

		gallery = (Gallery) findViewById(R.id.photoGallery);
		gallery.setSpacing(10);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading Gallery .... ");
		// A tap does not act on the photo directly. It registers the gallery for context menus and
		// opens that menu on the tapped view. The menu actions then read the gallery's selected
		// position, not the position passed here.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				try {
					registerForContextMenu(gallery);
					v.showContextMenu();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// The dialog is shown before the load thread starts, so it is already visible when handler
		// cancels it.
		progressDialog.show();
		runOnUiThread(runAdd);
		LoadPhotoGallery();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.gallery_context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Log.i("contextSelect", item.toString());
		// The three handled items return true. Any other item returns false so default menu
		// handling goes on.
		switch (item.getItemId()) {
		case R.id.share:
			try {
				// With nothing selected the position is -1, so the vector lookup inside share
				// throws and the user gets this toast.
				share(gallery.getSelectedItemPosition());
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "Unable to share, Please try again",
						Toast.LENGTH_SHORT).show();
			}
			return true;
		case R.id.save:
			// The image may have to be downloaded again, so it is saved on a worker thread and
			// the outcome is shown on the UI thread.
			final int position = gallery.getSelectedItemPosition();
			// position was read on the UI thread before this thread starts, so the worker saves
			// whatever item was selected when the menu choice was made.
			new Thread(new Runnable() {
				public void run() {
					try {
						save(position);
					} catch (Exception e) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(PhotoGallery.this, "Unable to save, Please try again",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
			return true;
		case R.id.goToLink:
			try {
				// A null link or a position of -1 makes goTolink throw, which ends in this toast.
				goTolink(gallery.getSelectedItemPosition());
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "No link for this photo",
						Toast.LENGTH_SHORT).show();
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * Reads the whole feed byte by byte into a growable buffer, turns it into a string and parses
	 * its "NewsML" array into the three vectors. Any failure is only printed. Items added before
	 * the failure are kept, and handler still runs.
	 */
	public void LoadPhotoGallery() {
		Thread t = new Thread(new Runnable() {

			public void run() {
				try {
					URL url = new URL(galleryUrl);

					URLConnection ucon = url.openConnection();
					InputStream is = ucon.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);

					ByteArrayBuffer baf = new ByteArrayBuffer(50);
					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					bis.close();

					// The vectors are cleared only after the download has fully arrived, so a
					// network failure leaves any earlier items in place.
					caption.clear();
					imgUrl.clear();
					linkUrl.clear();
					// The bytes are decoded with the platform default charset.
					String jsonString = new String(baf.toByteArray());
					Log.i("Json photo gallery", jsonString);
					JSONObject obj = new JSONObject(jsonString);
					JSONArray arNewsML = obj.getJSONArray("NewsML");
					// only every third feed entry is taken into the gallery
					for (int i = 0; i < arNewsML.length(); i = i + 3) {
						// With 7 entries, i takes the values 0, 3 and 6, so at most three items
						// reach the gallery.
						JSONObject objNewsML = arNewsML.getJSONObject(i);
						JSONObject objNewsLines = objNewsML
								.getJSONObject("NewsLines");
						JSONArray objNewsComponent = objNewsML
								.getJSONArray("NewsComponent");
						// Every component is checked for both roles; the item keeps its first
						// photo and its first link.
						String photo = null;
						String link = null;
						for (int j = 0; j < objNewsComponent.length(); j++) {
							JSONObject objRole = objNewsComponent
									.getJSONObject(j).getJSONObject("Role");
							// Role names are compared ignoring case, so "photo" and "PHOTO" both
							// match.
							if (objRole.getString("@FormalName")
									.equalsIgnoreCase("Photo")) {
								JSONObject objContentItem = objNewsComponent
										.getJSONObject(j).getJSONObject(
												"ContentItem");
								if (photo == null)
									photo = objContentItem.getString("@Href");
							}

							if (objRole.getString("@FormalName")
									.equalsIgnoreCase("WebURL")) {
								JSONObject objContentItem = objNewsComponent
										.getJSONObject(j).getJSONObject(
												"ContentItem");
								if (link == null)
									link = objContentItem.getJSONObject(
										"DataContent").getString("media-caption");
							}
						}
						// An item without a photo is left out, so the lists stay in step.
						if (photo != null) {
							// HeadLine is read before any add. If it is missing, the loop ends
							// with the three vectors still the same length.
							caption.add(objNewsLines.getString("HeadLine"));
							imgUrl.add(photo);
							linkUrl.add(link);
						}
					}
				}

				catch (Exception e) {
					e.printStackTrace();

				}
				// Sent on both success and failure, so handler always gets a chance to close the
				// dialog, and it may then show an empty gallery.
				handler.sendEmptyMessage(0);
			}
		});
		t.start();
	}

	/**
	 * Created while the activity is being constructed, so its messages run on the main looper,
	 * where the gallery may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Each call builds a new adapter, which also replaces imageLoader.
				gallery.setAdapter(new ImageAdapter(PhotoGallery.this));
				// Selects the second item when the gallery holds more than one image, so it does
				// not open at the first image.
				if (gallery.getAdapter().getCount() > 1) {
					gallery.setSelection(1);
				}
				progressDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Returns null when the URL is malformed or the download fails.
	 */
	private Drawable ImageOperations(String imageUrl) {
		Drawable d = null;
		try {
			URL url = new URL(imageUrl);
			d = Drawable.createFromStream((InputStream) url.getContent(), "src");
		} catch (MalformedURLException e) {

		} catch (IOException e) {

		}
		return d;
	}

	/**
	 * Throws when the item has no link; the caller tells the user.
	 */
	private void goTolink(int position) {
		Intent browserIntent = new Intent("android.intent.action.VIEW", Uri
				.parse(linkUrl.get(position)));
		startActivity(browserIntent);
	}

	/**
	 * Sends the caption as both title and subject, with the image URL as the text, through a
	 * chooser. Any failure, such as a bad position, is rethrown so the menu handler can show its
	 * toast.
	 */
	private void share(int position) {
		try {
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(android.content.Intent.EXTRA_TITLE, caption
					.get(position));
			share.putExtra(android.content.Intent.EXTRA_SUBJECT, caption
					.get(position));
			share.putExtra(android.content.Intent.EXTRA_TEXT, imgUrl
					.get(position));
			startActivity(Intent.createChooser(share, "Share"));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Runs on a worker thread. It takes the bitmap cached under the item's image URL, or downloads
	 * and decodes it when none is cached. The bitmap is then written as a JPEG to the root of
	 * external storage. Every failure is rethrown so the caller can show its toast.
	 */
	private void save(int position) throws IOException {
		try {
			Bitmap b = imageLoader.cache.get(imgUrl.get(position));
			// A caption of "Final over" becomes the file "Final_over.jpg".
			String filename = caption.get(position).replace(" ", "_");
			File baseDir = Environment.getExternalStorageDirectory();
			String path = baseDir.toString();
			File target = new File(path + "/" + filename + ".jpg");
			// A caption containing "../" segments would resolve outside the storage directory.
			// Such a name is rejected here, before any download or file creation.
			if (!target.getCanonicalPath().startsWith(
					baseDir.getCanonicalPath() + File.separator)) {
				throw new IOException("Invalid file name: " + filename);
			}
			if (b == null) {
				System.out
						.println(" Connecting for image ....................");
				URL url = new URL(imgUrl.get(position));
				InputStream is = (InputStream) url.getContent();
				b = BitmapFactory.decodeStream(is);
				is.close();
			}
			// An image that could not be decoded is reported before any file is made.
			if (b == null)
				throw new IOException("Image not readable: " + imgUrl.get(position));
			// A file with the same name is overwritten.
			FileOutputStream fos = new FileOutputStream(target);
			// Writes JPEG at quality 75.
			try {
				b.compress(Bitmap.CompressFormat.JPEG, 75, fos);
			} finally {
				fos.close();
			}
			// Posted to the UI thread because save runs on a worker.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(PhotoGallery.this, "Successfully saved to SD card",
							Toast.LENGTH_SHORT).show();
				}
			});

		} catch (Exception e) {
			System.out.println("Ex " + e.getMessage());
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * The count follows imgUrl, and each position indexes all three vectors.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		private LayoutInflater mInflater;

		public ImageAdapter(Context c) {
			mContext = c;
			imageLoader = new ImageLoader(c);
			mInflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return imgUrl.size();
		}

		public Object getItem(int position) {
			// The item is the position itself, not a URL or bitmap.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// convertView is ignored, so every call inflates a fresh item view.
			View view = mInflater.inflate(R.layout.photo_gallery_item, null);
			ViewHolder holder = new ViewHolder();

			try {

				holder.img = (ImageView) view.findViewById(R.id.imgGallery);
				holder.img.setTag(imgUrl.get(position));
				imageLoader.DisplayImage(imgUrl.get(position), PhotoGallery.this,
						holder.img);
				holder.txt = (TextView) view.findViewById(R.id.caption);
				holder.txt.setText(caption.get(position));

				view.setTag(holder);
			} catch (Exception e) {
				// On failure the partly filled view is still returned, so the gallery keeps its
				// slot.
				e.printStackTrace();
			}
			return view;
		}

		class ViewHolder {
			ImageView img;
			TextView txt;
		}
	}
}
