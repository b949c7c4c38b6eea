// Stand-in for the ads SDK's full-screen ad: no ad service can be had here. It logs its calls
// under tag "Ads" and shows no ad.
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
		Log.i("Ads", "interstitial loadAd " + adUnitId);
	}

	/**
	 * Logs every call; the SDK shows nothing unless an ad loaded.
	 */
	public void show() {
		Log.i("Ads", "interstitial show " + adUnitId);
	}
}
