/*
 * Stand-in for the KJFrame library (org.kymjs.kjframe), which no registry serves: written from
 * this app's callers only. display() loads an image over HTTP on a background thread and shows it
 * on the main thread, unless the view has since been given another address (recycled rows).
 */
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KJBitmap {

	public void display(final ImageView imageView, final String url) {
		imageView.setTag(url);
		imageView.setImageDrawable(null);
		if (url == null || url.isEmpty()) {
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = conn.getInputStream();
				return BitmapFactory.decodeStream(in);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
