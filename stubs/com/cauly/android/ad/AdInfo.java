/* Stand-in for the Cauly ad SDK's AdInfo: it keeps the settings the app gives it; no ad is fetched. */
package com.cauly.android.ad;

public class AdInfo {
	int priority;
	String[] settings;
	int reloadInterval;
	boolean dynamicReload;

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void initData(String appCode, String adType, String gender, String age, String gps,
			String effect, String allowCall, int reloadInterval, boolean dynamicReload) {
		this.settings = new String[] { appCode, adType, gender, age, gps, effect, allowCall };
		this.reloadInterval = reloadInterval;
		this.dynamicReload = dynamicReload;
	}
}
