// Stand-in for the ads SDK's entry point: no ad service can be had here, so nothing starts.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
	public static void initialize(Context context, String appId) {
		Log.i("Ads", "initialize " + appId);
	}
}
