/*
 * Stand-in for the Cauly ad SDK's AdView: a plain empty view that keeps its listener. It calls no
 * ad server and shows no ad, so it reports no error and no ad of either kind.
 */
package com.cauly.android.ad;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private static final int BANNER_HEIGHT = 50;
	private AdListener listener;
	private boolean loading;

	public AdView(Context context) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void startLoading() {
		loading = true;
	}

	public void destroy() {
		loading = false;
		listener = null;
	}

	public int getErrorCode() {
		return 0;
	}

	public String getErrorMessage() {
		return "";
	}

	public boolean isInterstitial() {
		return false;
	}

	public boolean isChargeableAd() {
		return false;
	}

	/** A banner's height (dp), not the whole screen that a plain view takes. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (BANNER_HEIGHT * getResources().getDisplayMetrics().density));
	}
}
