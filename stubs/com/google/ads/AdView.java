/*
 * Stand-in for the AdMob SDK's AdView: a plain empty view that keeps its size, unit id, listener
 * and last request. It calls no ad server and shows no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	final AdSize adSize;
	final String adUnitId;
	private AdListener listener;
	private AdRequest request;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * No listener callback ever follows, unlike AdMob, whose AdView reports onReceiveAd or
	 * onFailedToReceiveAd after loading.
	 */
	public void loadAd(AdRequest request) {
		this.request = request;
	}

	public void destroy() {
		listener = null;
		request = null;
	}

	/** A banner's height (dp), not the whole screen that a plain view takes. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (adSize.height * getResources().getDisplayMetrics().density));
	}
}
