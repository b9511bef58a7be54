/* Stand-in for the T ad SDK's AdListener: the callbacks the app implements. */
package com.sktelecom.tad.sdk;

public interface AdListener {
	void onReceiveAd();

	void onFailedToReceiveAd(AdListenerResponse response);
}
