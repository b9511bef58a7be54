/*
 * Drives the sensor test screens under Robolectric, from the settings screen to the list of tests
 * and then into each test activity, reading the activity's text views back after fake readings.
 * All helpers act on one shared shadow of the app's SensorManager, so a sensor must be added
 * through sensor() before an activity that looks it up is set up. The second test also moves the
 * main looper's clock, to check that the proximity test shows no reading until its delay has
 * passed.
 */
package com.norbelor.motioncall;

import static com.norbelor.motioncall.MotionCallPreferenceActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SensorTestActivityTest {
	static ShadowSensorManager sensors() {
		return shadowOf(app().getSystemService(SensorManager.class));
	}

	static Sensor sensor(int type) {
		Sensor sensor = ShadowSensor.newInstance(type);
		// Every fake sensor reports a maximum range of 5, the same value the proximity case sends
		// and expects to see as "cm : 5.0".
		shadowOf(sensor).setMaximumRange(5);
		// Registered with the shadow manager so the activity under test can find a sensor of this
		// type when it looks one up.
		sensors().addSensor(sensor);
		return sensor;
	}

	static void send(Sensor sensor, float... values) {
		// The event goes synchronously to the listeners registered at this moment, so the caller
		// can assert on the screen right after.
		sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
	}

	static void idleUntil(long uptime) {
		// Advances the fake clock by the gap and runs what falls due: with now at 1000 and uptime
		// 5000 it idles 4000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptime - SystemClock.uptimeMillis()));
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void eachSensorTestShowsItsReadingUntilStopped() {
		// These arrays run in parallel: index i pairs a sensor with its preference key, title,
		// expected text and the values sent.
		Sensor[] sensor = { sensor(Sensor.TYPE_LIGHT), sensor(Sensor.TYPE_PROXIMITY), sensor(Sensor.TYPE_ORIENTATION) };
		String[] key = { "key_sensor_light", "key_sensor_proximity", "key_sensor_orientation" };
		int[] title = { R.string.light_sensor, R.string.proximity_sensor, R.string.orientation_sensor };
		// Light shows two decimals, proximity one, and orientation two for each of x, y and z.
		String[] reading = { "lux : 12.50", "cm : 5.0", "orientation : x = 90.00 y = -10.50 z = 3.00" };
		float[][] values = { { 12.5f }, { 5 }, { 90, -10.5f, 3 } };

		MotionCallPreferenceActivity settings = launch();
		click(settings, "key_sensor_test");
		Intent list = shadowOf(settings).getNextStartedActivity();
		assertEquals(SensorTestPreference.class.getName(), list.getComponent().getClassName());
		SensorTestPreference tests = Robolectric.buildActivity(SensorTestPreference.class, list).setup().get();

		for (int i = 0; i < 3; i++) {
			click(tests, key[i]);
			Intent intent = shadowOf(tests).getNextStartedActivity();
			assertEquals(SensorTestActivity.class.getName(), intent.getComponent().getClassName());
			SensorTestActivity a = Robolectric.buildActivity(SensorTestActivity.class, intent).setup().get();
			assertEquals(a.getString(title[i]), text(a, R.id.TitleTextView));

			// The first click starts listening; without it the event sent next would reach no
			// listener and the result text would stay unchanged.
			a.findViewById(R.id.toggleButton1).performClick();
			send(sensor[i], values[i]);
			assertEquals(reading[i], text(a, R.id.resultTextView));
			assertEquals(a.getString(R.string.sensor_working_msg), text(a, R.id.SuccessFailTextView));

			// The second click must unregister the activity, which hasListener checks.
			a.findViewById(R.id.toggleButton1).performClick();
			assertFalse(sensors().hasListener(a));
		}
	}

	@Test
	public void proximityOptimizationStoresLevelAndItsTestWaitsTheDelay() {
		Sensor proximity = sensor(Sensor.TYPE_PROXIMITY);
		MotionCallPreferenceActivity settings = launch();
		click(settings, "key_proximity_optimization");
		Intent intent = shadowOf(settings).getNextStartedActivity();
		ProximityOptimizationPreference screen = Robolectric.buildActivity(ProximityOptimizationPreference.class, intent).setup().get();
		// The stored level starts out shown as "Fast".
		assertEquals("Fast", screen.findPreference("key_proximity_optimiztion_sensitivity").getSummary());

		android.preference.Preference list = click(screen, "key_proximity_optimiztion_sensitivity");
		// Picking the third item (index 2) stores level 3, shown as "Slow".
		shadowOf(dialog()).clickOnItem(2);
		// Runs the work posted by the click before the stored value is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, get("key_proximity_optimiztion_sensitivity"));
		assertEquals("Slow", list.getSummary());

		click(screen, "key_proximity_sensitivity_test");
		intent = shadowOf(screen).getNextStartedActivity();
		// Level 3 expects a 4000 ms delay; after the put below, the second pass expects level 1 to
		// give 1000 ms.
		for (int delay : new int[] { 4000, 1000 }) {
			// The delay starts somewhere between start and resumed, so the check brackets it from
			// both sides.
			long start = SystemClock.uptimeMillis();
			ProximityOptimizationTestActivity test = Robolectric.buildActivity(ProximityOptimizationTestActivity.class, intent).setup().get();
			long resumed = SystemClock.uptimeMillis();
			test.findViewById(R.id.toggleButton1).performClick();
			// One millisecond before the delay counted from start, a reading must still be ignored
			// and leave the text empty.
			idleUntil(start + delay - 1);
			send(proximity, 3);
			assertEquals("", text(test, R.id.resultTextView));
			// By resumed plus the delay the wait is surely over, so the same reading must now
			// show.
			idleUntil(resumed + delay);
			send(proximity, 3);
			assertEquals("cm : 3.0", text(test, R.id.resultTextView));
			// Changes the stored level for the next pass, which reuses the same intent.
			put("key_proximity_optimiztion_sensitivity", 1);
		}
	}
}
