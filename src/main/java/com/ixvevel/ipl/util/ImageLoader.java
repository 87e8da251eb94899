package com.ixvevel.ipl.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images for list rows off the main thread and keeps them by URL. Callers tag each view
 * with its URL, so a row that was recycled for another URL is not given a late image.
 */
public class ImageLoader {

	/**
	 * Bitmaps already fetched, by URL. Filled from the loading threads.
	 */
	public Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	public ImageLoader(Context context) {
	}

	/**
	 * The caller must tag imageView with url before calling, or the late image is dropped. A cache
	 * hit is shown at once, whatever the tag.
	 */
	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Each miss starts its own thread. Two calls for one URL before either finishes both
		// download it, and the later put wins.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					InputStream is = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// A stream that does not decode is neither shown nor cached, so the next call
					// for the URL tries again.
					if (bitmap == null)
						return;
					cache.put(url, bitmap);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// The view may show another row by now.
							if (url.equals(imageView.getTag()))
								imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// Any failure to fetch leaves the view as it was.
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
}
