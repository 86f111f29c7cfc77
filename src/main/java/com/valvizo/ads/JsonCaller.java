/*
 * Sends a form-encoded POST on a new thread and reports the reply body, decoded as UTF-8, or any
 * exception to every listener added so far. Add listeners with AddListener before calling
 * PostRequestAsync, because the worker thread walks the list with no lock. The callbacks run on
 * that worker thread, so a listener that updates views must post to the main thread itself.
 */
package com.valvizo.ads;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts form parameters off the UI thread and hands the reply's body, or the failure, to each
 * listener on that thread.
 */
public class JsonCaller {

	public interface IdataReceived {
		void DataReceived(Object sender, String arg);

		void ErrorConnection(Object sender, Throwable e);
	}

	private List<IdataReceived> listeners = new ArrayList<IdataReceived>();

	public void AddListener(IdataReceived listener) {
		listeners.add(listener);
	}

	public void PostRequestAsync(final String url, final String params) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream os = connection.getOutputStream();
					os.write(params.getBytes("UTF-8"));
					os.close();

					InputStream is = connection.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					// read returns -1 at end of stream, which ends the loop; a 0 would end it too.
					for (int n; (n = is.read(buffer)) > 0;)
						body.write(buffer, 0, n);
					is.close();

					// The body is decoded once for each listener, so every listener gets an equal
					// string.
					for (IdataReceived listener : listeners)
						listener.DataReceived(JsonCaller.this, body.toString("UTF-8"));
				} catch (Exception e) {
					for (IdataReceived listener : listeners)
						listener.ErrorConnection(JsonCaller.this, e);
				}
			}
		}).start();
	}
}
