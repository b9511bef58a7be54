package com.ad.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norbelor.motioncall.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdControlTest {
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	LinearLayout top = new LinearLayout(activity);
	LinearLayout bottom = new LinearLayout(activity);
	RelativeLayout root = new RelativeLayout(activity);

	/** The ad setting file AdControl reads: which network takes the top row. */
	public static void adSetting(String content) throws IOException {
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		File dir = new File(app.getFilesDir(), "motioncall");
		dir.mkdirs();
		try (FileWriter w = new FileWriter(new File(dir, app.getString(R.string.downloadfilename)))) {
			w.write(content);
		}
	}

	AdControl adControl() {
		return new AdControl(activity, activity, top, bottom, root);
	}

	@Test
	public void savedSettingPicksTopNetworkAndTheNextTakesTheBottom() throws IOException {
		adSetting("2");
		AdControl ads = adControl();
		assertTrue(top.getChildAt(0) instanceof net.daum.adam.publisher.AdView);
		assertTrue(bottom.getChildAt(0) instanceof com.google.ads.AdView);

		ads.close();
		assertNull(ads.mAdam);
		assertNull(ads.mAdmob);
	}

	@Test
	public void caulyGoesOverTheRootAndAFailedNetworkHandsItsRowOn() throws IOException {
		adSetting("0");
		AdControl ads = adControl();
		assertTrue(root.getChildAt(0) instanceof com.cauly.android.ad.AdView);
		assertTrue(bottom.getChildAt(0) instanceof com.sktelecom.tad.AdView);

		ads.mTad.onFailedToReceiveAd(null);
		assertNull(ads.mTad);
		assertEquals(1, bottom.getChildCount());
		assertTrue(bottom.getChildAt(0) instanceof net.daum.adam.publisher.AdView);

		ads.mCauly.onFailedToReceiveAd(false);
		assertEquals(0, root.getChildCount());
		assertTrue(top.getChildAt(0) instanceof com.sktelecom.tad.AdView);
	}

	@Test
	public void withoutNetworkItRetriesAfterThreeSeconds() throws IOException {
		adSetting("1");
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, off);
		adControl();
		assertEquals(0, top.getChildCount() + bottom.getChildCount());

		NetworkInfo on = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, on);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
		assertEquals(0, top.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(top.getChildAt(0) instanceof com.sktelecom.tad.AdView);
	}
}
