/*
 * Settings screen for the proximity lock delay level. onCreate loads the preferences and the ad
 * layout, reads the stored level from Settings.System and shows it in the list. onPreferenceChange
 * writes a new pick back as an int, which MotionCallService reads when it is next created. A click
 * on the test entry opens ProximityOptimizationTestActivity, and the ad control built in onCreate
 * is closed in onDestroy.
 */
package com.norbelor.motioncall;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ad.module.AdControl;

/**
 * Proximity optimization screen. The list stores the lock delay level (1, 2 or 3) that
 * ProximityOptimizationTestActivity and MotionCallService read; the test entry opens the test.
 */
public class ProximityOptimizationPreference extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	/**
	 * The same key string MotionCallService reads; changing one without the other loses the
	 * setting.
	 */
	private static final String KEY_PROXIMITY_OPTIMIZATION = "key_proximity_optimiztion_sensitivity";
	private static final String KEY_PROXIMITY_SENSITIVITY_TEST = "key_proximity_sensitivity_test";

	LinearLayout mLinearLayoutTop;
	LinearLayout mLinearLayoutBottom;
	RelativeLayout mRootLayout;
	AdControl mAdControl;

	private ListPreference mSensitivity;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.proximity_optimization);
		setContentView(R.layout.ad_main);

		mLinearLayoutTop = (LinearLayout) findViewById(R.id.adlinearLayoutTop);
		mLinearLayoutBottom = (LinearLayout) findViewById(R.id.adlinearLayoutBottom);
		mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);

		// AD Control Class Instance Generation...
		mAdControl = new AdControl(this, this, mLinearLayoutTop, mLinearLayoutBottom, mRootLayout);

		mSensitivity = (ListPreference) findPreference(KEY_PROXIMITY_OPTIMIZATION);
		if (mSensitivity != null) {
			// Settings.System holds the level as an int while the list works with strings, so it
			// is converted; an unset level shows as 1.
			String value = String.valueOf(Settings.System.getInt(getContentResolver(), KEY_PROXIMITY_OPTIMIZATION, 1));
			mSensitivity.setValue(value);
			// The summary shows the entry label found at the stored value's index in the list.
			mSensitivity.setSummary(mSensitivity.getEntries()[mSensitivity.findIndexOfValue(value)]);
			mSensitivity.setOnPreferenceChangeListener(this);
		}
	}

	@Override
	public boolean onPreferenceChange(Preference prf, Object newValue) {
		if (prf == mSensitivity) {
			int index = mSensitivity.findIndexOfValue((String) newValue);
			mSensitivity.setSummary(mSensitivity.getEntries()[index]);
			// Stored as an int so MotionCallService can read it with getInt; picking 3 there gives
			// a 4000 ms delay.
			Settings.System.putInt(getContentResolver(), KEY_PROXIMITY_OPTIMIZATION, Integer.parseInt((String) newValue));
		}
		// Returning true lets the list keep the new value as well.
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if (KEY_PROXIMITY_SENSITIVITY_TEST.equals(preference.getKey())) {
			startActivity(new Intent(this, ProximityOptimizationTestActivity.class));
		}
		// Returns true for every row, marking each click as handled.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ad control built in onCreate.
		mAdControl.close();
	}
}
