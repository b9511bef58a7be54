/*
 * Stand-in for the Daum AdAM SDK's AdView: a plain empty view that keeps its client id, interval,
 * animation and listeners. It calls no ad server and shows no ad.
 */
package net.daum.adam.publisher;

import android.content.Context;
import android.view.View;

import net.daum.adam.publisher.impl.AdError;

public class AdView extends View {
	private static final int BANNER_HEIGHT = 50;
	public enum AnimationType {
		FLIP_HORIZONTAL
	}

	public interface OnAdClickedListener {
		void OnAdClicked();
	}

	public interface OnAdFailedListener {
		void OnAdFailed(AdError error, String message);
	}

	public interface OnAdLoadedListener {
		void OnAdLoaded();
	}

	public interface OnAdWillLoadListener {
		void OnAdWillLoad(String url);
	}

	public interface OnAdClosedListener {
		void OnAdClosed();
	}

	private String clientId;
	private int requestInterval;
	private AnimationType animationType;
	/**
	 * The stub keeps these listeners but never calls any of them, while the real SDK calls them as
	 * its ads load or fail.
	 */
	private OnAdClickedListener clickedListener;
	private OnAdFailedListener failedListener;
	private OnAdLoadedListener loadedListener;
	private OnAdWillLoadListener willLoadListener;
	private OnAdClosedListener closedListener;

	public AdView(Context context) {
		super(context);
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setRequestInterval(int seconds) {
		this.requestInterval = seconds;
	}

	public void setAnimationType(AnimationType animationType) {
		this.animationType = animationType;
	}

	public void setOnAdClickedListener(OnAdClickedListener listener) {
		clickedListener = listener;
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
		failedListener = listener;
	}

	public void setOnAdLoadedListener(OnAdLoadedListener listener) {
		loadedListener = listener;
	}

	public void setOnAdWillLoadListener(OnAdWillLoadListener listener) {
		willLoadListener = listener;
	}

	public void setOnAdClosedListener(OnAdClosedListener listener) {
		closedListener = listener;
	}

	public void destroy() {
		clickedListener = null;
		failedListener = null;
		loadedListener = null;
		willLoadListener = null;
		closedListener = null;
	}

	/** A banner's height (dp), not the whole screen that a plain view takes. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (BANNER_HEIGHT * getResources().getDisplayMetrics().density));
	}
}
