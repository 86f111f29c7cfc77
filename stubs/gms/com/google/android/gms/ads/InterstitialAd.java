// Stand-in for Google's mobile ads SDK (not served here): a full-screen ad that shows nothing and
// logs, under tag "Ads", each call with its unit id. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "InterstitialAd loadAd " + adUnitId);
	}

	public void show() {
		Log.i("Ads", "InterstitialAd show " + adUnitId);
	}
}
