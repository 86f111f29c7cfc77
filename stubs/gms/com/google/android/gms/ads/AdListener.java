// Stand-in for Google's mobile ads SDK (not served here): the callbacks an app may override.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
