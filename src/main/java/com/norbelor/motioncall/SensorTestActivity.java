/*
 * Shows live readings from the light, proximity or orientation sensor named by the "sensor" extra
 * of the launching intent, which SensorTestPreference supplies. Switching the toggle on sets
 * bTestStart and calls onResume to register the matching sensor; onSensorChanged formats each
 * reading into the result text and marks the sensor as working. Switching it off, pausing or
 * destroying the activity unregisters the listener, and onResume registers it again while
 * bTestStart is still true. Readings are shown as soon as they arrive, with no lock delay.
 */
package com.norbelor.motioncall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ad.module.AdControl;

public class SensorTestActivity extends Activity implements SensorEventListener {
	String service_name = Context.SENSOR_SERVICE;
	private static final String TAG = "SensorTestActivity";
	boolean DBG = false;
	
    TextView mTextView;
    TextView mTitleTextView;
    ToggleButton mStartToggleButton;
    TextView mInfoTextView;
    ImageView mImage;
    TextView mResultTextView;
    TextView mSuccessTextView;
	SensorManager sensorManager;
	Sensor lightSensors;
	Sensor orientationSensors;
	Sensor proximitySensors;

	LinearLayout mLinearLayoutTop;
	LinearLayout mLinearLayoutBottom;
	RelativeLayout mRootLayout;
	AdControl mAdControl;
	
	String mSensorType;  // light, proximity or orientation
	boolean bTestStart = false; 
	boolean bSensorWorking = false;
	boolean btest = false;
	
    @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();

		setContentView(R.layout.sensor_test_layout);

		// The launching intent must carry one of "light", "proximity" or "orientation"; a missing
		// extra leaves this null and the mSensorType.equals calls in onResume and onPause throw
		// NullPointerException, while any other string matches no branch and registers nothing.
		mSensorType = intent.getStringExtra("sensor");
		
		mLinearLayoutTop = (LinearLayout) findViewById(R.id.adlinearLayoutTop);
		mLinearLayoutBottom = (LinearLayout) findViewById(R.id.adlinearLayoutBottom);
		mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);

		// AD Control Class Instance Generation...
		mAdControl = new AdControl(this, this, mLinearLayoutTop, mLinearLayoutBottom, mRootLayout);	
		
		sensorManager=(SensorManager) getSystemService(service_name);
		lightSensors=sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		proximitySensors=sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		orientationSensors=sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        mTitleTextView = (TextView) findViewById(R.id.TitleTextView);
        mInfoTextView = (TextView) findViewById(R.id.testInfoTextView);
        mSuccessTextView = (TextView) findViewById(R.id.SuccessFailTextView);
        mStartToggleButton = (ToggleButton) findViewById(R.id.toggleButton1);
        mImage = (ImageView) findViewById(R.id.imageView1);
        
        mStartToggleButton.setText(R.string.start);
        mStartToggleButton.setTextOn(getText(R.string.start));
        mStartToggleButton.setTextOff(getText(R.string.start));
        mInfoTextView.setText(R.string.sensor_test_info_msg);
        
        
        mResultTextView = (TextView) findViewById(R.id.resultTextView);
        mResultTextView.setText("");
        
        
        mStartToggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStartToggleButton.isChecked()) {
					bTestStart = true;
					// onResume registers the sensor chosen by mSensorType, so starting the test
					// goes through it.
					onResume();
				} else {
					bTestStart = false;
					bSensorWorking = false;
					
					// Unregisters every sensor of this listener and clears bSensorWorking, so the
					// next start reports working again only after a fresh reading; the last result
					// text stays on screen.
					sensorManager.unregisterListener(SensorTestActivity.this);
				}
				
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (DBG) {Log.d(TAG, "onResume ");}

		displayWidgetString();

		// Light and proximity use the faster SENSOR_DELAY_GAME rate, orientation the slower
		// SENSOR_DELAY_NORMAL; btest keeps whether registration succeeded but is only logged.
		if (bTestStart) {
			if (mSensorType.equals("light")) {
				btest = sensorManager.registerListener(this, lightSensors,SensorManager.SENSOR_DELAY_GAME);
				if (DBG) {Log.d(TAG, "lightSensors  = "+btest);}
			}else if (mSensorType.equals("proximity")) {
				btest = sensorManager.registerListener(this, proximitySensors,SensorManager.SENSOR_DELAY_GAME);
				if (DBG) {Log.d(TAG, "proximitySensors  = "+btest);}
			}else if (mSensorType.equals("orientation")) {
				btest = sensorManager.registerListener(this, orientationSensors,SensorManager.SENSOR_DELAY_NORMAL);
				if (DBG) {Log.d(TAG, "orientationSensors  = "+btest);}
				mImage.setVisibility(View.INVISIBLE);
			}	
		}

	}
	 
	/**
	 * Sets title and status text for mSensorType and hides the image for orientation; run on every
	 * onResume, so a return resets the status to the info message.
	 */
	public void displayWidgetString() {
		if (mSensorType.equals("light")) {
			mSuccessTextView.setText(R.string.sensor_working_info_msg);
			mTitleTextView.setText(R.string.light_sensor);
		}else
		if (mSensorType.equals("proximity")) {
			mSuccessTextView.setText(R.string.sensor_working_info_msg);
			mTitleTextView.setText(R.string.proximity_sensor);
		}else
		if (mSensorType.equals("orientation")) {
			mImage.setVisibility(View.INVISIBLE);
			mSuccessTextView.setText(R.string.orientation_sensor_working_info_msg);
			mTitleTextView.setText(R.string.orientation_sensor);
		}		
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (DBG) {Log.d(TAG, "onDestroy");}
		sensorManager.unregisterListener(this);	
		mAdControl.close();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		if (DBG) {Log.d(TAG, "onPause");}
		if (mSensorType.equals("light")) {
			sensorManager.unregisterListener(this,lightSensors);
		}else
		if (mSensorType.equals("proximity")) {
			sensorManager.unregisterListener(this,proximitySensors);
		}else
		if (mSensorType.equals("orientation")) {
			sensorManager.unregisterListener(this,orientationSensors);
		}
	}	

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Builds the result from the event type: light and orientation values use "%3.2f", so
		// 123.456 shows as "123.46", while proximity uses Float.toString, so 5 shows as "5.0".
		float gesensor1=0,gesensor2=0,gesensor3=0;
		float lightvalue=0,proxivalue=0;
		String resultStr = "";
		
		if(event.sensor.getType()==Sensor.TYPE_LIGHT){
			lightvalue=event.values[0];
			bSensorWorking = true;
			resultStr = getText(R.string.lux).toString();		
			resultStr = resultStr + " : " + String.format("%3.2f", lightvalue);
		}else
		if(event.sensor.getType()==Sensor.TYPE_PROXIMITY){
			proxivalue=event.values[0];
			bSensorWorking = true;
			resultStr = getText(R.string.cm).toString();		
			resultStr = resultStr + " : " + Float.toString(proxivalue);
		}else
		if(event.sensor.getType()==Sensor.TYPE_ORIENTATION){
			// Orientation events carry three angles in values[0..2], shown as x, y and z, for
			// example "x = 10.00 y = -3.50 z = 0.25" after the orientation label.
			gesensor1=event.values[0];
			gesensor2=event.values[1];
			gesensor3=event.values[2];
			bSensorWorking = true;
			resultStr = getText(R.string.orientation).toString();		
			resultStr = resultStr + " : " + "x = "+String.format("%3.2f", gesensor1) + " y = "+String.format("%3.2f", gesensor2) + " z = "+String.format("%3.2f", gesensor3);
		}

		// Views change only while the test is running; an event of an unhandled type leaves
		// bSensorWorking as it was and resultStr empty.
		if (bTestStart) {
			if (bSensorWorking) {
				mSuccessTextView.setText(R.string.sensor_working_msg);
				mResultTextView.setText(resultStr);
			}else {
				mSuccessTextView.setText(R.string.sensor_not_working_msg);
			}
		}
	}

}
