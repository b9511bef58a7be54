/*
 * Lists the sensor tests defined in R.xml.sensor_test and, when one is tapped, starts
 * SensorTestActivity with the matching "sensor" extra, while AdControl places ads in the layout's
 * top and bottom containers.
 */
package com.norbelor.motioncall;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ad.module.AdControl;

public class SensorTestPreference extends PreferenceActivity{
	LinearLayout mLinearLayoutTop;
	LinearLayout mLinearLayoutBottom;
	RelativeLayout mRootLayout;
	AdControl mAdControl;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.sensor_test);
		// The ad_main layout supplies the ad containers and root layout looked up just below, so
		// it must be set before findViewById runs.
		setContentView(R.layout.ad_main);
 
		mLinearLayoutTop = (LinearLayout) findViewById(R.id.adlinearLayoutTop);
		mLinearLayoutBottom = (LinearLayout) findViewById(R.id.adlinearLayoutBottom);
		mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);

		// AD Control Class Instance Generation...
		mAdControl = new AdControl(this, this, mLinearLayoutTop, mLinearLayoutBottom, mRootLayout);		
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,Preference preference){
	        
		if(preference.getKey().equals("key_sensor_light"))	{
			Intent intent = new Intent(this, SensorTestActivity.class);
			intent.putExtra("sensor", "light");
			startActivity(intent);
		}else
		if(preference.getKey().equals("key_sensor_proximity"))	{
			Intent intent = new Intent(this, SensorTestActivity.class);
			intent.putExtra("sensor", "proximity");
			startActivity(intent);
		}else
		if(preference.getKey().equals("key_sensor_orientation"))	{
			Intent intent = new Intent(this, SensorTestActivity.class);
			intent.putExtra("sensor", "orientation");
			startActivity(intent);
	    }	    

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ad control created in onCreate.
		mAdControl.close();
	}
}
