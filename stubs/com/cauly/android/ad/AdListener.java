/* Stand-in for the Cauly ad SDK's AdListener: the callbacks the app implements. */
package com.cauly.android.ad;

public interface AdListener {
	void onReceiveAd();

	void onFailedToReceiveAd(boolean noFilledAd);

	void onShowScreen();

	void onCloseScreen();
}
