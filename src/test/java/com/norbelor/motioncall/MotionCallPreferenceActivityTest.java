/*
 * Drives MotionCallPreferenceActivity through Robolectric as a user would. Static helpers read and
 * write Settings.System, count posted notices, launch the activity, tap preference rows and press
 * dialog buttons, idling the main looper so posted work finishes before the asserts. The tests
 * cover the defaults stored on first launch, summaries built from stored values, the daily notice
 * dialog, and each switch, list and tilt dialog writing its value. MotionCallReceiverTest and
 * MotionCallServiceTest reuse these helpers.
 */
package com.norbelor.motioncall;

import static com.ad.module.AdControlTest.adSetting;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MotionCallPreferenceActivityTest {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static int get(String key) {
		// Returns -1 for an unset key, so a test can tell an unwritten key from a stored 0.
		return Settings.System.getInt(app().getContentResolver(), key, -1);
	}

	static void put(String key, int value) {
		Settings.System.putInt(app().getContentResolver(), key, value);
	}

	static int notices() {
		// Counts the notices currently posted through the app's NotificationManager.
		return shadowOf(app().getSystemService(NotificationManager.class)).size();
	}

	static MotionCallPreferenceActivity launch() {
		// setup() runs create, start and resume, so everything onCreate stores and shows is in
		// place on return.
		return Robolectric.buildActivity(MotionCallPreferenceActivity.class).setup().get();
	}

	/** Taps the row of the preference with this key, as a user does. */
	static Preference click(PreferenceActivity a, String key) {
		ListView list = a.getListView();
		ListAdapter adapter = list.getAdapter();
		// Walks the list adapter to find the row by key and clicks it by position; a key not shown
		// in the list fails with the key as the message.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
				list.performItemClick(null, i, i);
				// Idling runs whatever the click posted before the preference is returned.
				shadowOf(Looper.getMainLooper()).idle();
				return (Preference) adapter.getItem(i);
			}
		}
		throw new AssertionError(key);
	}

	static AlertDialog dialog() {
		// The most recently shown dialog, which may come from an earlier launch.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchStoresDefaultsShowsThemFillsAdsAndShowsNotice() throws IOException {
		adSetting("1");
		MotionCallPreferenceActivity a = launch();

		// A first launch writes the defaults: tilt 90, sensitivity 1, motion call off and the
		// light option off.
		assertEquals(90, get("key_gradient_dialog"));
		assertEquals(1, get("key_sensitivity"));
		assertEquals(0, get("key_motion_call_enable"));
		assertEquals(0, get("key_light_sensor_enable"));
		assertFalse(((CheckBoxPreference) a.findPreference("key_motion_call_enable")).isChecked());
		assertEquals("angle : 90 degree", a.findPreference("key_gradient_dialog").getSummary());
		assertEquals("Fast", a.findPreference("key_sensitivity").getSummary());
		assertEquals("Works in the dark", a.findPreference("key_light_sensor_enable").getSummary());
		// Setting 1 fills the top row with one network and the bottom row with the next.
		assertTrue(((android.view.ViewGroup) a.findViewById(R.id.adlinearLayoutTop)).getChildAt(0) instanceof com.sktelecom.tad.AdView);
		assertTrue(((android.view.ViewGroup) a.findViewById(R.id.adlinearLayoutBottom)).getChildAt(0) instanceof net.daum.adam.publisher.AdView);
		// The notice dialog for the paid version appears on the first launch.
		assertTrue(dialog().isShowing());
		assertEquals(a.getText(R.string.paid_motioncall_dialog_title), shadowOf(dialog()).getTitle());
	}

	@Test
	public void launchShowsStoredValuesAndReplacesUnwritten0xff() {
		put("key_motion_call_enable", 1);
		put("key_light_sensor_enable", 1);
		put("key_sensitivity", 3);
		put("key_gradient_dialog", 45);
		// A stored 0xff is treated as unwritten and replaced by 0, while the other stored values
		// are shown as they are.
		put("key_vibrate", 0xff);
		MotionCallPreferenceActivity a = launch();

		assertTrue(((CheckBoxPreference) a.findPreference("key_motion_call_enable")).isChecked());
		assertEquals("Does not work in the dark", a.findPreference("key_light_sensor_enable").getSummary());
		// Sensitivity 3 shows as Slow, where the default 1 showed as Fast.
		assertEquals("Slow", a.findPreference("key_sensitivity").getSummary());
		assertEquals("angle : 45 degree", a.findPreference("key_gradient_dialog").getSummary());
		assertEquals(0, get("key_vibrate"));
	}

	@Test
	public void noticeYesOpensMarketNoClosesAndShowsOncePerDay() {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// today % 28 + 1 always differs from today: day 5 gives 6, day 28 gives 1 and day 31 gives
		// 4. The activity therefore sees another day and shows the notice.
		put("notice_paid_motioncall", today % 28 + 1);
		MotionCallPreferenceActivity a = launch();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.norbelor.motioncallprimium", market.getDataString());
		// Pressing Yes opens the market page and stores today's day of month.
		assertEquals(today, get("notice_paid_motioncall"));

		put("notice_paid_motioncall", today % 28 + 1);
		a = launch();
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
		// Pressing No only closes the dialog; the activity keeps running.
		assertFalse(a.isFinishing());

		AlertDialog last = dialog();
		launch();
		// A third launch on the same day shows no new dialog, so the latest dialog is still the
		// old one.
		assertSame(last, dialog());
	}

	@Test
	public void motionCallSwitchStoresAndPostsOrRemovesNotice() {
		put("key_show_statusbar", 1);
		MotionCallPreferenceActivity a = launch();
		// With motion call off, the status-bar option alone posts nothing.
		assertEquals(0, notices());

		// Turning motion call on posts the notice because the status-bar option is on; turning it
		// off removes the notice.
		click(a, "key_motion_call_enable");
		assertEquals(1, get("key_motion_call_enable"));
		assertEquals(1, notices());
		click(a, "key_motion_call_enable");
		assertEquals(0, get("key_motion_call_enable"));
		assertEquals(0, notices());
	}

	@Test
	public void statusBarOptionNeedsMotionCall() {
		MotionCallPreferenceActivity a = launch();
		CheckBoxPreference statusBar = (CheckBoxPreference) click(a, "key_show_statusbar");
		// With motion call off, the click is refused: the box stays clear, 0 is stored and a toast
		// gives the reason.
		assertFalse(statusBar.isChecked());
		assertEquals(0, get("key_show_statusbar"));
		assertEquals(a.getString(R.string.motioncall_is_not_enabled), ShadowToast.getTextOfLatestToast());
		assertEquals(0, notices());

		// Once motion call is on, the option toggles, storing 1 or 0 and posting or removing the
		// notice.
		click(a, "key_motion_call_enable");
		click(a, "key_show_statusbar");
		assertEquals(1, get("key_show_statusbar"));
		assertEquals(1, notices());
		click(a, "key_show_statusbar");
		assertEquals(0, get("key_show_statusbar"));
		assertEquals(0, notices());
	}

	@Test
	public void plainSwitchesStoreOneThenZero() {
		MotionCallPreferenceActivity a = launch();
		// These switches just store 1 when checked and 0 when cleared.
		for (String key : new String[] { "key_autorun_at_system_statup", "key_vibrate", "key_speak_on" }) {
			click(a, key);
			assertEquals(key, 1, get(key));
			click(a, key);
			assertEquals(key, 0, get(key));
		}
	}

	@Test
	public void lightOptionStoresAndSwitchesSummary() {
		MotionCallPreferenceActivity a = launch();
		Preference light = click(a, "key_light_sensor_enable");
		assertEquals(1, get("key_light_sensor_enable"));
		// Turning the light option on swaps the summary to the does-not-work-in-the-dark text, and
		// turning it off swaps it back.
		assertEquals(a.getString(R.string.do_not_work_in_the_dark), light.getSummary());
		click(a, "key_light_sensor_enable");
		assertEquals(0, get("key_light_sensor_enable"));
		assertEquals(a.getString(R.string.work_in_the_wark), light.getSummary());
	}

	@Test
	public void sensitivityStoresPickedValueAndShowsEntry() {
		MotionCallPreferenceActivity a = launch();
		Preference sensitivity = click(a, "key_sensitivity");
		// List item 1 stores the value 2, shown as Normal.
		shadowOf(dialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, get("key_sensitivity"));
		assertEquals("Normal", sensitivity.getSummary());
	}

	@Test
	public void tiltDialogShowsAngleAndOnlyOkStoresIt() {
		MotionCallPreferenceActivity a = launch();
		Preference tilt = click(a, "key_gradient_dialog");
		AlertDialog d = dialog();
		SeekBar bar = d.findViewById(R.id.seekbar);
		TextView label = d.findViewById(R.id.gradientTextView);
		assertNotNull(((android.widget.ImageView) d.findViewById(R.id.icon)).getDrawable());
		assertEquals(a.getString(R.string.gradient_info), ((TextView) d.findViewById(R.id.gradientInfoTextView)).getText().toString());
		// The bar spans 0 to 90 and opens at the stored tilt.
		assertEquals(90, bar.getMax());
		assertEquals(90, bar.getProgress());
		assertEquals("angle : 90 degree", label.getText().toString());

		// Moving the bar updates the dialog label and the preference summary at once, before any
		// button is pressed.
		bar.setProgress(30);
		assertEquals("angle : 30 degree", label.getText().toString());
		assertEquals("angle : 30 degree", tilt.getSummary());
		// Cancel leaves the stored tilt at 90, even though the summary showed 30.
		press(d, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(90, get("key_gradient_dialog"));

		click(a, "key_gradient_dialog");
		((SeekBar) dialog().findViewById(R.id.seekbar)).setProgress(0);
		// OK stores the bar's progress, here 0.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, get("key_gradient_dialog"));

		click(a, "key_gradient_dialog");
		// Reopening shows the stored 0, so the dialog starts from Settings rather than from the
		// cancelled value.
		assertEquals("angle : 0 degree", ((TextView) dialog().findViewById(R.id.gradientTextView)).getText().toString());
	}
}
