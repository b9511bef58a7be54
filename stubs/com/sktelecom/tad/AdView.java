/*
 * Stand-in for the T ad SDK's AdView: a plain empty view that keeps its listener. It calls no ad
 * server and shows no ad.
 */
package com.sktelecom.tad;

import android.content.Context;
import android.view.View;

import com.sktelecom.tad.sdk.AdListener;

public class AdView extends View {
	private static final int BANNER_HEIGHT = 50;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** A banner's height (dp), not the whole screen that a plain view takes. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (BANNER_HEIGHT * getResources().getDisplayMetrics().density));
	}
}
