/* Stand-in for the T ad SDK's full-screen banner: there is no ad to show, so show does nothing. */
package com.sktelecom.tad;

import android.app.Activity;

public class AdFullScreenBannerManager {
	public void show(Activity activity) {
	}
}
