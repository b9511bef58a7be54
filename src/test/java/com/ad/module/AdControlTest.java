/*
 * Tests AdControl with Robolectric. It checks which ad view goes into the top, bottom or root
 * layout for a saved setting, and how a network that fails to receive an ad hands its place to the
 * next one. It also checks that a rejected settings download leaves the saved file alone, and that
 * without a connection AdControl tries again after three seconds. Each test writes the setting
 * file first, since AdControl reads it when constructed.
 */
package com.ad.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norbelor.motioncall.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdControlTest {
	/**
	 * JUnit builds a new instance per test, so each test gets a fresh activity and empty layouts.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	LinearLayout top = new LinearLayout(activity);
	LinearLayout bottom = new LinearLayout(activity);
	RelativeLayout root = new RelativeLayout(activity);

	/** The ad setting file AdControl reads: which network takes the top row. */
	public static File adSetting(String content) throws IOException {
		// Writes under files/motioncall with the name from R.string.downloadfilename, the place
		// AdControl reads, replacing any earlier content.
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		File dir = new File(app.getFilesDir(), "motioncall");
		dir.mkdirs();
		File file = new File(dir, app.getString(R.string.downloadfilename));
		try (FileWriter w = new FileWriter(file)) {
			w.write(content);
		}
		return file;
	}

	AdControl adControl() {
		return new AdControl(activity, activity, top, bottom, root);
	}

	@Test
	public void savedSettingPicksTopNetworkAndTheNextTakesTheBottom() throws IOException {
		// The setting chooses the top row's network; the bottom row takes the next one in order.
		adSetting("2");
		AdControl ads = adControl();
		assertTrue(top.getChildAt(0) instanceof net.daum.adam.publisher.AdView);
		assertTrue(bottom.getChildAt(0) instanceof com.google.ads.AdView);

		ads.close();
		// close() drops its references to both views it created.
		assertNull(ads.mAdam);
		assertNull(ads.mAdmob);
	}

	@Test
	public void caulyGoesOverTheRootAndAFailedNetworkHandsItsRowOn() throws IOException {
		adSetting("0");
		// A file where Cauly's old folder was cannot be listed; Cauly deletes it and starts.
		File old = new File(Environment.getExternalStorageDirectory(), "Cauly");
		old.getParentFile().mkdirs();
		assertTrue(old.createNewFile());
		AdControl ads = adControl();
		assertFalse(old.exists());
		assertTrue(root.getChildAt(0) instanceof com.cauly.android.ad.AdView);
		assertTrue(bottom.getChildAt(0) instanceof com.sktelecom.tad.AdView);

		// Calls the failure callback directly; the failed view leaves the bottom row and the next
		// network's view takes its place, leaving exactly one child.
		ads.mTad.onFailedToReceiveAd(null);
		assertNull(ads.mTad);
		assertEquals(1, bottom.getChildCount());
		assertTrue(bottom.getChildAt(0) instanceof net.daum.adam.publisher.AdView);

		// When the root's network fails, the root is emptied and the top row, left empty for it,
		// receives a view.
		ads.mCauly.onFailedToReceiveAd(false);
		assertEquals(0, root.getChildCount());
		assertTrue(top.getChildAt(0) instanceof com.sktelecom.tad.AdView);
	}

	@Test
	public void aRejectedDownloadKeepsTheSavedSetting() throws Exception {
		File setting = adSetting("2");
		// ftp.example is this machine in the tests (src/test/resources/hosts); its server rejects all.
		try (ServerSocket server = new ServerSocket(21, 1, InetAddress.getLoopbackAddress())) {
			Thread ftp = new Thread(() -> {
				try (Socket s = server.accept(); Writer out = new OutputStreamWriter(s.getOutputStream());
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()))) {
					// Sends the greeting, then answers every command with 530 until the client
					// closes; readLine then returns null and the thread ends.
					out.write("220 ready\r\n");
					out.flush();
					while (in.readLine() != null) {
						out.write("530 Not logged in.\r\n");
						out.flush();
					}
				} catch (IOException e) {
					// the client hung up
				}
			});
			ftp.start();
			adControl();
			// Waits at most 10 s for the client to give up.
			ftp.join(10000);
		}
		// After the rejected download, the saved setting still reads exactly 2.
		assertEquals("2", new String(Files.readAllBytes(setting.toPath())));
	}

	@Test
	public void withoutNetworkItRetriesAfterThreeSeconds() throws IOException {
		adSetting("1");
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		// Both network types report disconnected, so AdControl shows nothing at construction.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, off);
		adControl();
		assertEquals(0, top.getChildCount() + bottom.getChildCount());

		NetworkInfo on = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, on);
		// At 2999 ms the retry has not run; one more millisecond reaches 3000, and the top row is
		// filled for setting 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
		assertEquals(0, top.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(top.getChildAt(0) instanceof com.sktelecom.tad.AdView);
	}
}
