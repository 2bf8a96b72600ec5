// Stand-in for Google Mobile Ads' AdListener: callbacks that do nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
