// Stand-in for Google's mobile ads SDK (not served here): an empty banner view that logs, under
// tag "Ads", each request it is asked to load and the listener it holds. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "AdView loadAd, listener " + (listener == null ? null : listener.getClass().getName()));
	}
}
