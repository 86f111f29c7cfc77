package com.valvizo.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at the given URL and sets it on the ImageView. On failure the ImageView
 * keeps what it shows.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	ImageView m_imageView;

	public DownloadImageTask(ImageView imageView) {
		m_imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			InputStream is = new URL(urls[0]).openStream();
			Bitmap b = BitmapFactory.decodeStream(is);
			is.close();
			return b;
		} catch (Exception e) {
			Log.d("DownloadImageTask", "download failed", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null)
			m_imageView.setImageBitmap(result);
	}
}
