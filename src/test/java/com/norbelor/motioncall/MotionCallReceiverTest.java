/*
 * Sends system broadcasts to the app and checks MotionCallReceiver's reactions. On boot it turns
 * motion call on and posts the notice only when auto start is on. On a phone state change it
 * starts MotionCallService for ringing only when motion call is enabled, and stops the service for
 * idle or off-hook.
 */
package com.norbelor.motioncall;

import static com.norbelor.motioncall.MotionCallPreferenceActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MotionCallReceiverTest {
	static void broadcast(Intent intent) {
		app().sendBroadcast(intent);
		// Idling lets the receiver run before the test checks its effects.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void phoneState(String state) {
		broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
	}

	@Test
	public void bootWithAutoStartTurnsMotionCallOnAndPostsNotice() {
		put("key_autorun_at_system_statup", 1);
		put("key_show_statusbar", 1);
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(1, get("key_motion_call_enable"));
		assertEquals(1, notices());

		put("key_autorun_at_system_statup", 0);
		put("key_motion_call_enable", 0);
		// Clearing the flag and the notices makes the second boot's effects visible on their own.
		app().getSystemService(NotificationManager.class).cancelAll();
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(0, get("key_motion_call_enable"));
		assertEquals(0, notices());
	}

	@Test
	public void ringingStartsTheServiceOnlyWhenEnabledAndOtherStatesStopIt() {
		put("key_motion_call_enable", 0);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		// With motion call disabled, ringing starts nothing.
		assertNull(shadowOf(app()).getNextStartedService());

		put("key_motion_call_enable", 1);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals("com.norbelor.MotionCallService", started.getAction());
		// The started intent carries only an action, which must resolve through the manifest to
		// MotionCallService.
		assertEquals(MotionCallService.class.getName(), app().getPackageManager().resolveService(started, 0).serviceInfo.name);

		for (String state : new String[] { TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.EXTRA_STATE_OFFHOOK }) {
			// Idle and off-hook each stop the service through the same action.
			phoneState(state);
			assertEquals("com.norbelor.MotionCallService", shadowOf(app()).getNextStoppedService().getAction());
		}
	}
}
