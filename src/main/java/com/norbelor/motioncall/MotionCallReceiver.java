/*
 * Reacts to boot-completed and phone-state broadcasts, using the Settings.System keys the settings
 * screen writes. After boot, when auto-start is set, it switches motion call on and shows the
 * status bar notification if that option is set. When a call starts ringing and motion call is on,
 * it starts the service for the motion call action, and other phone states stop that service.
 */
package com.norbelor.motioncall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MotionCallReceiver extends BroadcastReceiver {

	private static final String KEY_MOTION_CALL_ENABLE = "key_motion_call_enable";
	private static final String KEY_BOOT_ON = "key_autorun_at_system_statup";
	private static final String KEY_VIBRATE_CALL_CONNECT = "key_vibrate";
	private static final String KEY_SPEAK_ON = "key_speak_on";
	private static final String KEY_SHOW_STATUSBAR = "key_show_statusbar";
	private static final String KEY_SENSITIVITY = "key_sensitivity";


	final int OPTIONS_MENU_MAP_MODE = 0;
	boolean DBG = false; 

	
	AlertDialog.Builder mSearchDialog = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		doReceive(context, intent);
		
	}

	public void doReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if(DBG) Log.d("SensorTest", "action = " + action);
		
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			if(DBG) Log.d("SensorTest", "Intent.ACTION_BOOT_COMPLETED");
			// Auto-start at boot turns motion call on even if it was off before the restart;
			// without the auto-start setting, nothing is changed.
			if (Settings.System.getInt(context.getContentResolver(), MotionCallReceiver.KEY_BOOT_ON, 0) == 1) {
				Settings.System.putInt(context.getContentResolver(), MotionCallReceiver.KEY_MOTION_CALL_ENABLE, 1);

				/**
				 * 시작시에 noti bar 을 시작 한다.
				 * */
				if (Settings.System.getInt(context.getContentResolver(), MotionCallReceiver.KEY_SHOW_STATUSBAR, 0) == 1) {
					NotificationMotionCall mNoti = new NotificationMotionCall(context);
					mNoti.showNotify();
				}
			}

		} else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			String phone_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

			if(DBG) Log.d("SensorTest", "TelephonyManager.ACTION_PHONE_STATE_CHANGED phone_state =" + phone_state);
			if(DBG) Log.d("SensorTest", "TelephonyManager.EXTRA_STATE_RINGING =" + TelephonyManager.EXTRA_STATE_RINGING);

			// Any state other than ringing, such as offhook or idle, stops the service, even if it
			// was never started, so the service runs only while the phone rings.
			if (phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				if(DBG) Log.d("SensorTest", "startService");
				if (Settings.System.getInt(context.getContentResolver(), MotionCallReceiver.KEY_MOTION_CALL_ENABLE, 0) == 1) {
					Intent motionCallSevice = new Intent("com.norbelor.MotionCallService");
					// setPackage limits resolution of the action string to a service in this app.
					motionCallSevice.setPackage(context.getPackageName());
					context.startService(motionCallSevice);
				}

			} else {
				if(DBG) Log.d("SensorTest", "stopService");
				Intent motionCallSevice = new Intent("com.norbelor.MotionCallService");
				motionCallSevice.setPackage(context.getPackageName());
				context.stopService(motionCallSevice);

			}
		}

	}

	protected Dialog onCreateDialog(int id) {
		return null;
	}
}
