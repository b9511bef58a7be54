/*
 * Answers a ringing call from sensor readings. onCreate reads the options from Settings.System
 * once, registers the proximity, orientation and (if enabled) light sensors, and schedules an
 * unlock message. Each sensor event then updates the shared fields nRaisedCount, bNear and bDark
 * and rechecks the answer condition. answer() accepts the call, applies vibrate and speaker, and
 * calls stopSelf, after which onDestroy unregisters the sensors and drops a pending unlock.
 * Options changed while the service runs apply only from the next creation, since nothing rereads
 * them.
 */
package com.norbelor.motioncall;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.util.Log;

/**
 * Runs from ringing until MotionCallReceiver stops it. It answers the ringing call when the
 * proximity sensor reads near while the phone is raised past the tilt angle, with the options the
 * settings screen stored in Settings.System.
 */
public class MotionCallService extends Service implements SensorEventListener {
	private static final String TAG = "MotionCallService";
	boolean DBG = false;

	private static final String KEY_VIBRATE_CALL_CONNECT = "key_vibrate";
	private static final String KEY_SPEAK_ON = "key_speak_on";
	private static final String KEY_SENSITIVITY = "key_sensitivity";
	private static final String KEY_GRADIENT_DIALOG = "key_gradient_dialog";
	private static final String KEY_LIGHT_SENSOR_ENABLE = "key_light_sensor_enable";
	/**
	 * Must match, letter for letter, the key ProximityOptimizationPreference writes, or the level
	 * always falls back to 1.
	 */
	private static final String KEY_PROXIMITY_OPTIMIZATION = "key_proximity_optimiztion_sensitivity";

	private static final int SENSOR_MSG_PROXI_UNLOCK_EVENT = 2;
	/**
	 * A reading strictly below this counts as dark: 9 lux is dark, 10 is not.
	 */
	private static final float DARK_LUX = 10;
	private static final long VIBRATE_TIME = 200; // ms

	SensorManager sensorManager;
	Sensor lightSensors;
	Sensor orientationSensors;
	Sensor proximitySensors;

	/**
	 * Kept at 1000 for level 1 and for any stored level other than 2 or 3.
	 */
	int nLockDelayTime = 1000; // ms
	boolean bMotionCall_proxi_Lock = true; // ignore proximity values until the lock delay has passed

	/**
	 * With a tilt of 30 this is 60, so the absolute pitch must be at least 60; the default tilt 90
	 * gives 0, which every reading meets.
	 */
	int nMinPitch;       // 90 - tilt angle
	int nSensitivity;    // orientation readings in a row that must be raised
	boolean bLightEnable;
	boolean bVibrate;
	boolean bSpeakOn;

	/**
	 * Counts consecutive raised orientation readings; one reading below nMinPitch resets it to 0,
	 * so the run must be unbroken.
	 */
	int nRaisedCount = 0;
	boolean bNear = false;
	boolean bDark = false; // the last light reading before the proximity turned near
	/**
	 * Set first in answer() so that events arriving before the service is destroyed cannot accept
	 * the call a second time.
	 */
	boolean bAnswered = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (DBG) Log.d(TAG, "onCreate");

		nMinPitch = 90 - Settings.System.getInt(getContentResolver(), KEY_GRADIENT_DIALOG, 90);
		nSensitivity = Settings.System.getInt(getContentResolver(), KEY_SENSITIVITY, 1);
		bLightEnable = Settings.System.getInt(getContentResolver(), KEY_LIGHT_SENSOR_ENABLE, 0) == 1;
		bVibrate = Settings.System.getInt(getContentResolver(), KEY_VIBRATE_CALL_CONNECT, 0) == 1;
		bSpeakOn = Settings.System.getInt(getContentResolver(), KEY_SPEAK_ON, 0) == 1;

		// Same mapping as ProximityOptimizationTestActivity: 1, 2, 3 give 1000, 2500, 4000 ms.
		int nProximityLevel = Settings.System.getInt(getContentResolver(), KEY_PROXIMITY_OPTIMIZATION, 1);
		if (nProximityLevel == 2) nLockDelayTime = 2500;
		else if (nProximityLevel == 3) nLockDelayTime = 4000;

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		proximitySensors = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		orientationSensors = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		sensorManager.registerListener(this, proximitySensors, SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(this, orientationSensors, SensorManager.SENSOR_DELAY_GAME);
		// The light sensor is registered only when the option is on; otherwise bDark stays false
		// and the answer check skips it anyway.
		if (bLightEnable) {
			lightSensors = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			sensorManager.registerListener(this, lightSensors, SensorManager.SENSOR_DELAY_GAME);
		}

		// Until this message arrives, proximity readings are dropped. For example, level 2 waits
		// 2500 ms after creation before a near reading can count.
		sensorHandler.sendEmptyMessageDelayed(SENSOR_MSG_PROXI_UNLOCK_EVENT, nLockDelayTime);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (DBG) Log.d(TAG, "onDestroy");
		sensorManager.unregisterListener(this);
		// Drops the unlock message if the service ends before the delay passes.
		sensorHandler.removeMessages(SENSOR_MSG_PROXI_UNLOCK_EVENT);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			// values[1] is the pitch: 0 lying flat, 90 upright.
			if (Math.abs(event.values[1]) >= nMinPitch) nRaisedCount++;
			else nRaisedCount = 0;
		} else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
			// Once the proximity is near the ear covers the light sensor, so those readings don't count.
			if (!bNear) bDark = event.values[0] < DARK_LUX;
		} else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			// While locked, the event returns before the answer check, so bNear stays false;
			// orientation and light events still reach the check but cannot pass it.
			if (bMotionCall_proxi_Lock) {
				if (DBG) Log.d(TAG, "bMotionCall_proxi_Lock = " + bMotionCall_proxi_Lock);
				return;
			}
			// Near means below the sensor's maximum range; a reading equal to it counts as far,
			// and a later far reading clears bNear.
			bNear = event.values[0] < event.sensor.getMaximumRange();
		}
		if (DBG) Log.d(TAG, "near = " + bNear + " raised = " + nRaisedCount + " dark = " + bDark);

		// Checked after every event, so whichever condition is met last triggers the answer. With
		// sensitivity 3 and light off, two raised readings then a near reading do nothing, and a
		// third raised reading makes the count 3 and answers. With the light option on, a dark
		// reading taken before the phone went near holds the answer.
		if (!bAnswered && bNear && nRaisedCount >= nSensitivity && !(bLightEnable && bDark)) {
			answer();
		}
	}

	private void answer() {
		bAnswered = true;
		((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();

		if (bVibrate) {
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_TIME);
		}
		if (bSpeakOn) {
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(true);
		}
		// Stopping leads to onDestroy, which unregisters the sensors so no more events arrive.
		stopSelf();
	}

	@SuppressLint("HandlerLeak")
	Handler sensorHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SENSOR_MSG_PROXI_UNLOCK_EVENT:
				if (DBG) Log.d(TAG, "SENSOR_MSG_PROXI_UNLOCK_EVENT");
				// From now on, proximity events update bNear and can trigger the answer.
				bMotionCall_proxi_Lock = false;
				break;

			default:
				break;
			}
		};
	};
}
