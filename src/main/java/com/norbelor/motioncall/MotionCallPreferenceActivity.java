/*
 * Settings screen for motion call: onCreate loads each preference from an int in Settings.System,
 * creating missing ones with defaults through getSettingValue. Each checkbox click writes 1 or 0
 * back, while the sensitivity list writes through onPreferenceChange. The status bar notification
 * is shown only while both the motion call and status bar options are on, and it is resynced at
 * startup and on a click of either. When the stored day of month differs from today's, a dialog
 * offering the paid version is shown, and onPrepareDialog records the shown id so the shared
 * onClick knows what Yes means. An AdControl built from three layouts of the custom content view
 * is closed in onDestroy.
 */
package com.norbelor.motioncall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ad.module.AdControl;

import java.util.Calendar;

public class MotionCallPreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener,
		DialogInterface.OnClickListener {
	boolean DBG = false;
	/**
	 * Mirrors the motion call checkbox; it is set in onCreate before the status bar block reads it
	 * and updated on each click of that checkbox.
	 */
	boolean bMotionCallEnable = false;
	Calendar calendar;

	private final String TAG = "MotionCallPreferenceActivity";

	private NotificationMotionCall mNoti;
	
	AdControl mAdControl;
	
	/*
	 * Dialog 
	 * */
	private static final int MSG_GOTO_PAID_MOTIONCALL_DIALOG = 100;
	/**
	 * Ids for the two dialogs built in onCreateDialog; onPrepareDialog keeps the shown one in
	 * mCurrentDialogId.
	 */
	private static final int MSG_GOTO_AD_DIALOG = 101;
	
	
	/**
	 * Settings.System keys, each holding an int; the motion call, boot and status bar keys are
	 * also read by the receiver.
	 */
	private static final String KEY_MOTION_CALL_ENABLE = "key_motion_call_enable";
	private static final String KEY_BOOT_ON = "key_autorun_at_system_statup";
	private static final String KEY_VIBRATE_CALL_CONNECT = "key_vibrate";
	private static final String KEY_SPEAK_ON = "key_speak_on";
	private static final String KEY_SHOW_STATUSBAR = "key_show_statusbar";
	private static final String KEY_SENSITIVITY = "key_sensitivity";
	
	private static final String KEY_GRADIENT_DIALOG = "key_gradient_dialog";

	private static final String KEY_LIGHT_SENSOR_ENABLE = "key_light_sensor_enable";
	
	
	private static final String KEY_PROXIMITY_OPTIMIZATION = "key_proximity_optimization";
	/**
	 * Holds the day of month on which the paid version dialog was last shown.
	 */
	private static final String KEY_NOTICE_PAID_MOTIONCALL = "notice_paid_motioncall";
	
	private CheckBoxPreference mMotionCallEnable; // 모션콜 동작 상태값
	private CheckBoxPreference mBootOn;
	private CheckBoxPreference mVibCallConnect;
	private CheckBoxPreference mSpeakOn;
	private CheckBoxPreference mShowStatusBar;
	private CheckBoxPreference mLight;
	private ListPreference mSensitivity;
	private GradientDialogPreference mGridentDialog;
	private Preference mProximityOptimization;
	
	
	// 광고 관련
	RelativeLayout mRootLayout;
	LinearLayout mLinearLayoutBottom;
	LinearLayout mLinearLayoutTop;
 
	/**
	 * Reads an int using 0xff (255) as the marker for absence. When the key is absent, it writes
	 * and returns a default: 90 for the gradient angle, 1 for sensitivity and 0 for any other key,
	 * so later reads find a stored value. A value actually stored as 255 also takes this path and
	 * is replaced by the default.
	 */
	public int getSettingValue(String strKey) {
		int nValue = 0;

		nValue = Settings.System.getInt(getContentResolver(), strKey, 0xff);
		if (nValue == 0xff) {
			
			if (strKey.equals(MotionCallPreferenceActivity.KEY_GRADIENT_DIALOG )) {
				Settings.System.putInt(getContentResolver(), strKey, 90);
				nValue = 90;	
			} else if (strKey.equals(MotionCallPreferenceActivity.KEY_SENSITIVITY )) {
				Settings.System.putInt(getContentResolver(), strKey, 1);
				nValue = 1;
			} else {
				Settings.System.putInt(getContentResolver(), strKey, 0);
				nValue = 0;
			}
		
		}
		return nValue;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.sensor_setting);
		
		// The custom layout replaces the content view after the preferences are added; the three
		// ad layouts below are looked up in it.
		setContentView(R.layout.ad_main);
		
		mLinearLayoutBottom = (LinearLayout) findViewById(R.id.adlinearLayoutBottom);
		mLinearLayoutTop = (LinearLayout) findViewById(R.id.adlinearLayoutTop);
		mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		
		// Created once the three layouts exist, since it receives them; onDestroy closes it.
		mAdControl = new AdControl(this,this,mLinearLayoutTop,mLinearLayoutBottom,mRootLayout);
		
		
		/**
		 * 현재 옵션설정의 Setting 값을 Preference Setting 에 적용 한다.
		 */

		PreferenceScreen prefSet = getPreferenceScreen();
 
		mMotionCallEnable = (CheckBoxPreference) prefSet.findPreference(MotionCallPreferenceActivity.KEY_MOTION_CALL_ENABLE);
		if (mMotionCallEnable != null) {
			// Any nonzero stored value counts as checked; a missing key is first written as 0 by
			// getSettingValue, so the box starts unchecked.
			mMotionCallEnable.setChecked(getSettingValue(MotionCallPreferenceActivity.KEY_MOTION_CALL_ENABLE) == 0 ? false : true);
			bMotionCallEnable = mMotionCallEnable.isChecked();
		}

		mBootOn = (CheckBoxPreference) prefSet.findPreference(MotionCallPreferenceActivity.KEY_BOOT_ON);
		if (mBootOn != null) {
			mBootOn.setChecked(getSettingValue(MotionCallPreferenceActivity.KEY_BOOT_ON) == 0 ? false : true);
		}

		mShowStatusBar = (CheckBoxPreference) prefSet.findPreference(MotionCallPreferenceActivity.KEY_SHOW_STATUSBAR);
		if (mShowStatusBar != null) {
			mShowStatusBar.setChecked(getSettingValue(MotionCallPreferenceActivity.KEY_SHOW_STATUSBAR) == 0 ? false : true);

			// 시작시 인스탄스를 생성하고 설정값에 따라 Notification 바를 올리거나 제거
			// As on a click, the notification needs motion call on as well.
			mNoti = new NotificationMotionCall(this);
			if (bMotionCallEnable && mShowStatusBar.isChecked()) {
				mNoti.showNotify();
			} else {
				mNoti.removeNotify();
			}

		}

		mVibCallConnect = (CheckBoxPreference) prefSet.findPreference(MotionCallPreferenceActivity.KEY_VIBRATE_CALL_CONNECT);
		if (mVibCallConnect != null) {
			mVibCallConnect.setChecked(getSettingValue(MotionCallPreferenceActivity.KEY_VIBRATE_CALL_CONNECT) == 0 ? false : true);
		}

		mSpeakOn = (CheckBoxPreference) prefSet.findPreference(MotionCallPreferenceActivity.KEY_SPEAK_ON);
		if (mSpeakOn != null) {
			mSpeakOn.setChecked(getSettingValue(MotionCallPreferenceActivity.KEY_SPEAK_ON) == 0 ? false : true);
		}
		
		mLight = (CheckBoxPreference) prefSet.findPreference(MotionCallPreferenceActivity.KEY_LIGHT_SENSOR_ENABLE);
		if (mLight != null) {
			mLight.setChecked(getSettingValue(MotionCallPreferenceActivity.KEY_LIGHT_SENSOR_ENABLE) == 0 ? false : true);
			
			// The summary follows the light sensor checkbox and is rewritten the same way on each
			// click.
			mLight.setSummary(mLight.isChecked()? getResources().getString(R.string.do_not_work_in_the_dark) : getResources().getString(R.string.work_in_the_wark));
		}
		
		mSensitivity = (ListPreference) findPreference(MotionCallPreferenceActivity.KEY_SENSITIVITY);
		if (mSensitivity != null) {
			mSensitivity.setEntries(R.array.sensitivity);
			mSensitivity.setEntryValues(R.array.sensitivity_value);
			// With the default of 1 the list is set to "1"; that value's position in
			// sensitivity_value picks the label from sensitivity for the summary, so the stored
			// value must be one of those values for the index to be valid.
			int sensitivity_value = getSettingValue(MotionCallPreferenceActivity.KEY_SENSITIVITY);
			mSensitivity.setValue(String.valueOf(sensitivity_value));

			int index = mSensitivity.findIndexOfValue(String.valueOf(sensitivity_value));
			CharSequence[] entries = mSensitivity.getEntries();
			mSensitivity.setSummary(entries[index]);
			
			// Only this preference uses the change listener; the checkboxes are handled in
			// onPreferenceTreeClick.
			mSensitivity.setOnPreferenceChangeListener(this);
		}
		
		mGridentDialog = (GradientDialogPreference) findPreference(MotionCallPreferenceActivity.KEY_GRADIENT_DIALOG);
		if (mGridentDialog != null) {
			// A missing angle is stored as 90 here, the same default the dialog uses, so the
			// summary and the seek bar agree.
			int nSeekBarValue = getSettingValue(MotionCallPreferenceActivity.KEY_GRADIENT_DIALOG);
			
			// 셋팅된 값을 바로 출력하기 위해 각도값도 같이 출력한다.
			String mAngleValue = getResources().getString(R.string.angle) + " : " + nSeekBarValue + " " + getResources().getString(R.string.degree); 
			mGridentDialog.setSummary(mAngleValue);
		}
		
		mProximityOptimization = prefSet.findPreference(MotionCallPreferenceActivity.KEY_PROXIMITY_OPTIMIZATION);
		if(mProximityOptimization != null) {
			mProximityOptimization.setSummary(getResources().getString(R.string.proximity_optimization_summary));
		}
		
		/*
		 *  유료 모션콜 용 일 카운트
		 */ 
		 calendar = Calendar.getInstance();
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);
		if(DBG) log("curDay = " + curDay);
		
		// A stored day of 0 never matches a real day (1 to 31), so the first launch shows the
		// dialog; with 14 stored and today the 15th, it shows the dialog and stores 15. Only the
		// day of month is compared, so the same day number in a later month shows nothing.
		if(Settings.System.getInt(getContentResolver(), MotionCallPreferenceActivity.KEY_NOTICE_PAID_MOTIONCALL, 0) != curDay) {
			showMotionCallDialog(MSG_GOTO_PAID_MOTIONCALL_DIALOG);
			// The day is stored right after showDialog, so the dialog is not offered again that
			// day even if it is dismissed.
			Settings.System.putInt(getContentResolver(), MotionCallPreferenceActivity.KEY_NOTICE_PAID_MOTIONCALL, curDay);
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if(DBG) log("onNewIntent");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(DBG) log("onSaveInstanceState");
		if(DBG) log("onSaveInstanceState  this.getCurrentFocus() =" + this.getCurrentFocus());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdControl.close();
	}

	@Override
	public boolean onPreferenceChange(Preference prf, Object newValue) {

		// Called with the newly chosen entry value as a String before the list stores it, and
		// returning true lets the list keep it; for "2" the summary becomes the entry at that
		// value's index and 2 is written to Settings.System.
		if (mSensitivity != null) {
			if (prf == mSensitivity) {

				int value = Integer.parseInt(((String) newValue));
				int index = mSensitivity.findIndexOfValue((String)newValue);
				CharSequence[] entries = mSensitivity.getEntries();
				mSensitivity.setSummary(entries[index]);

				if (DBG) Log.d(TAG, "onPreferenceChange mSensitivity value = " + value);
				try {
					Settings.System.putInt(getContentResolver(),MotionCallPreferenceActivity.KEY_SENSITIVITY, value);
				} catch (NumberFormatException e) {
					Log.e("test", "could not persist screen timeout setting", e);
				}
			}
		}

		return true;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

		// CheckBoxPreference toggles itself before this runs, so isChecked() already gives the new
		// state, which is written as 1 or 0.
		if (preference == mMotionCallEnable) {
			Settings.System.putInt(getContentResolver(), MotionCallPreferenceActivity.KEY_MOTION_CALL_ENABLE, mMotionCallEnable.isChecked() == true ? 1 : 0);
			bMotionCallEnable = mMotionCallEnable.isChecked();

			// Turning motion call off always drops the notification; turning it on shows the
			// notification only if the status bar option is set.
			if (!bMotionCallEnable) {
				mNoti.removeNotify();
			} else {
				// 동작이 안될때는 notification bar을 올리면 안됨.
				if (mShowStatusBar.isChecked()) {
					mNoti.showNotify();
				}
			}

		} else if (preference == mSpeakOn) {
			Settings.System.putInt(getContentResolver(), MotionCallPreferenceActivity.KEY_SPEAK_ON, mSpeakOn.isChecked() == true ? 1 : 0);

		} else if (preference == mBootOn) {
			Settings.System.putInt(getContentResolver(), MotionCallPreferenceActivity.KEY_BOOT_ON, mBootOn.isChecked() == true ? 1 : 0);

		} else if (preference == mShowStatusBar) {
			// motic call이 enable되지 않은 상태에서
			// statusbar을 설정하면 아무런 동작을 하지 않도록 구현
			if (bMotionCallEnable == false) {
				if (mShowStatusBar.isChecked()) {
					mShowStatusBar.setChecked(false);
					Toast.makeText(this, getResources().getString(R.string.motioncall_is_not_enabled), 1000).show();
				}
			}

			Settings.System.putInt(getContentResolver(), MotionCallPreferenceActivity.KEY_SHOW_STATUSBAR, mShowStatusBar.isChecked() == true ? 1 : 0);

			// The same rule as at startup: the notification shows only when both options are on.
			if (bMotionCallEnable && mShowStatusBar.isChecked()) {
				mNoti.showNotify();
			} else {
				mNoti.removeNotify();
			}

		} else if (preference == mVibCallConnect) {
			Settings.System.putInt(getContentResolver(), MotionCallPreferenceActivity.KEY_VIBRATE_CALL_CONNECT, mVibCallConnect.isChecked() == true ? 1 : 0);
			
		} else if(preference == mLight) {
			Settings.System.putInt(getContentResolver(), MotionCallPreferenceActivity.KEY_LIGHT_SENSOR_ENABLE, mLight.isChecked() == true ? 1 : 0);
			mLight.setSummary(mLight.isChecked()? getResources().getString(R.string.do_not_work_in_the_dark) : getResources().getString(R.string.work_in_the_wark));
			
		} else if(preference.getKey().equals("key_sensor_test")) {
			Intent i = new Intent(this, SensorTestPreference.class);
	        startActivity(i);
	        
		} else if(preference.getKey().equals(MotionCallPreferenceActivity.KEY_PROXIMITY_OPTIMIZATION)) {
			Intent i = new Intent(this, ProximityOptimizationPreference.class);
	        startActivity(i);
		}

		return true;
	}

	private void log(String msg) {
		Log.d(TAG, msg);
	}

	
	/**
	 * Both ids go to showDialog, which builds the dialog through onCreateDialog on first use and
	 * calls onPrepareDialog on every show.
	 */
	private void showMotionCallDialog(int nId) {
	    switch (nId) {
	    case MSG_GOTO_PAID_MOTIONCALL_DIALOG:
	    	showDialog(nId);
			break;
	    case MSG_GOTO_AD_DIALOG:
	    	showDialog(nId);
	    	break;
		}
	}

	/**
	 * Shared click handler for dialogs built with this as their listener; the dialog is dismissed
	 * first. Only the positive button acts: for the paid version dialog it opens the store page
	 * through a VIEW intent, and for any other dialog id it finishes the activity.
	 */
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
		switch (which) {
		case DialogInterface.BUTTON_NEUTRAL:
			if(DBG) log("Neutral button");
			break;
		case DialogInterface.BUTTON_NEGATIVE: // No
			if(DBG) log("Negative button");
			break;
		case DialogInterface.BUTTON_POSITIVE: // Yes
			if(DBG) log("Positive button");
			
			if (mCurrentDialogId == MSG_GOTO_PAID_MOTIONCALL_DIALOG) {
			// mCurrentDialogId의값이 MSG_GOTO_PAID_MOTIONCALL_DIALOG인 경우 
			// 유료 motioncall application market 페이지로 이동	
    			Intent intent = new Intent("android.intent.action.VIEW");
    			intent.setData(Uri.parse("market://details?id=com.norbelor.motioncallprimium"));
    			startActivity(intent);
			} else {
				finish();
			}
			break;
		default:
			if(DBG) log("Neutral button");
			break;
		}
	}
	
	
	/**
	 * Set by onPrepareDialog just before each dialog is shown; it is 0 until then, which matches
	 * neither dialog id.
	 */
	int mCurrentDialogId = 0;
	// onPrepareDialog함수 : onCreateDialog 함수가 다시 호출됨으로 인하여 생기는 오류 방지 해서 
	// onCreateDialog에서 조건에 따라 다르게 처리 하기 위해 id값 저장 
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		  super.onPrepareDialog(id, dialog);
		  mCurrentDialogId = id;
		 }
	@Override
	protected Dialog onCreateDialog(int id) {
		int msgId = 0;
		int titleId = 0;
		
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		switch (id) {
		case MSG_GOTO_PAID_MOTIONCALL_DIALOG:
			titleId = R.string.paid_motioncall_dialog_title;
			msgId = R.string.paid_motioncall_dialog_msg;
			// 긍정 버튼 안내창 
			b.setPositiveButton(R.string.alert_dialog_yes, this);
			b.setNegativeButton(R.string.alert_dialog_no, this);
			break;
			
		case MSG_GOTO_AD_DIALOG: // Ad Dialog
			View view = View.inflate(this,R.layout.ad_view, null);
			titleId = R.string.ad_dialog_title;
			msgId = R.string.ad_dialog_msg;
			b.setView(view);
			break;
		}

		b.setTitle(getText(titleId));
		String message = getText(msgId).toString();
		b.setMessage(message);
		b.setCancelable(true);
		AlertDialog dialog = b.create();

		return dialog;
		
	}

}
