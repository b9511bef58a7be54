/*
 * Stand-in for the T ad SDK's AdView: a plain empty view that keeps its listener. It calls no ad
 * server and shows no ad.
 */
package com.sktelecom.tad;

import android.content.Context;
import android.view.View;

import com.sktelecom.tad.sdk.AdListener;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
}
