/*
 * Runs MotionCallService under Robolectric with sent sensor events and a TelecomManager shadow
 * that counts accepted calls. The first test checks the default 1000 ms proximity lock and the
 * vibrate, speaker and stop that follow an answer. The second test traces tilt, sensitivity,
 * darkness and a 2500 ms lock holding the answer back until the last condition is met.
 */
package com.norbelor.motioncall;

import static com.norbelor.motioncall.MotionCallPreferenceActivityTest.*;
import static com.norbelor.motioncall.SensorTestActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.media.AudioManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telecom.TelecomManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MotionCallServiceTest.AnsweringTelecomManager.class)
public class MotionCallServiceTest {
	/** Counts the calls answered; Robolectric's own TelecomManager shadow does not record them. */
	@Implements(TelecomManager.class)
	public static class AnsweringTelecomManager extends ShadowTelecomManager {
		/**
		 * Static, so the count survives between tests; addSensors resets it.
		 */
		static int answered;

		@Implementation
		protected void acceptRingingCall() {
			answered++;
		}
	}

	Sensor proximity, orientation, light;

	@Before
	public void addSensors() {
		AnsweringTelecomManager.answered = 0;
		proximity = sensor(Sensor.TYPE_PROXIMITY);
		orientation = sensor(Sensor.TYPE_ORIENTATION);
		light = sensor(Sensor.TYPE_LIGHT);
	}

	MotionCallService start() {
		Intent intent = new Intent("com.norbelor.MotionCallService").setPackage(app().getPackageName());
		// Created and started with the same action the receiver uses.
		return Robolectric.buildService(MotionCallService.class, intent).create().startCommand(0, 1).get();
	}

	/** Raises the phone to this pitch and brings it to the ear. */
	static void raise(Sensor orientation, Sensor proximity, float pitch, int readings) {
		for (int i = 0; i < readings; i++) {
			// The pitch is sent negative; the service compares its absolute value.
			send(orientation, 0, -pitch, 0);
		}
		// A proximity value of 0 is below the sensor's range, so it reads as near.
		send(proximity, 0);
	}

	@Test
	public void answersWhenRaisedToTheEarThenVibratesSpeaksAndStops() {
		put("key_vibrate", 1);
		put("key_speak_on", 1);
		long start = SystemClock.uptimeMillis();
		MotionCallService service = start();
		idleUntil(start + 999);
		// At 999 ms the unlock has not run, so the near reading is ignored.
		raise(orientation, proximity, 30, 1);
		assertEquals(0, AnsweringTelecomManager.answered);

		idleUntil(start + 1000);
		// At 1000 ms proximity counts, the one raised reading meets sensitivity 1, and the call is
		// answered.
		raise(orientation, proximity, 30, 1);
		assertEquals(1, AnsweringTelecomManager.answered);
		assertTrue(shadowOf(app().getSystemService(Vibrator.class)).isVibrating());
		assertTrue(app().getSystemService(AudioManager.class).isSpeakerphoneOn());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void tiltSensitivityAndDarknessHoldTheAnswer() {
		put("key_gradient_dialog", 30);
		put("key_sensitivity", 3);
		put("key_light_sensor_enable", 1);
		// Level 2 makes the lock 2500 ms, and tilt 30 needs an absolute pitch of at least 60.
		put("key_proximity_optimiztion_sensitivity", 2);
		long start = SystemClock.uptimeMillis();
		MotionCallService service = start();
		idleUntil(start + 2500);

		// 9 lux is dark, so the raised phone held near the ear is not answered.
		send(light, 9);
		raise(orientation, proximity, 60, 3);
		// The test relies on 5 reading as far, so that the following light reading of 10 clears
		// bDark.
		send(proximity, 5);
		send(light, 10);
		// Each pitch of 59 is below 60 and resets the count; the two readings at 60 that follow
		// leave it at 2, one short of 3.
		raise(orientation, proximity, 59, 3);
		raise(orientation, proximity, 60, 2);
		assertEquals(0, AnsweringTelecomManager.answered);

		// The third consecutive raised reading brings the count to 3 while near, so this
		// orientation event answers.
		send(orientation, 0, 60, 0);
		assertEquals(1, AnsweringTelecomManager.answered);
		// Vibrate and speaker were never turned on, so neither happens.
		assertFalse(shadowOf(app().getSystemService(Vibrator.class)).isVibrating());
		assertFalse(app().getSystemService(AudioManager.class).isSpeakerphoneOn());

		// Destroying the service removes its sensor listeners.
		service.onDestroy();
		assertFalse(sensors().hasListener(service));
	}
}
