/*
 * Checks NotificationMotionCall's notice end to end, and that MotionCallIntroActivity starts with
 * its layout. Two instances posting leave one notice because they share an id. The notice carries
 * the app's icon, title and text, is ongoing and opens the settings screen, and a third instance
 * removes it.
 */
package com.norbelor.motioncall;

import static com.norbelor.motioncall.MotionCallPreferenceActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationMotionCallTest {
	@Test
	public void oneOngoingNoticeOpensSettingsAndIsRemoved() {
		new NotificationMotionCall(app()).showNotify();
		// The second post replaces the first rather than adding another.
		new NotificationMotionCall(app()).showNotify();
		NotificationManager manager = app().getSystemService(NotificationManager.class);
		assertEquals(1, notices());
		Notification notice = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(R.drawable.status_imaage, notice.getSmallIcon().getResId());
		assertEquals(app().getString(R.string.motion_call_working), notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app().getString(R.string.noti_click), notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((notice.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// The tap intent targets the settings activity.
		assertEquals(MotionCallPreferenceActivity.class.getName(),
				shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

		// A fresh instance can remove the notice because removal goes by id alone.
		new NotificationMotionCall(app()).removeNotify();
		assertEquals(0, notices());
	}

	@Test
	public void introOpensWithItsLayout() {
		MotionCallIntroActivity intro = Robolectric.buildActivity(MotionCallIntroActivity.class).setup().get();
		assertTrue(intro.findViewById(R.id.btn_next) instanceof Button);
		// The activity's adlayout field holds the view with id adlayout.
		assertSame(intro.findViewById(R.id.adlayout), intro.adlayout);
	}
}
