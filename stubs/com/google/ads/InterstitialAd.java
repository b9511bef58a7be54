/* Stand-in for the AdMob SDK's InterstitialAd: it keeps its unit id, listener and request; no ad is fetched. */
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	final Activity activity;
	final String adUnitId;
	private AdListener listener;
	private AdRequest request;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * No callback follows, unlike AdMob, which reports the load's outcome.
	 */
	public void loadAd(AdRequest request) {
		this.request = request;
	}
}
