/*
 * Runs a proximity-sensor test that ignores readings for a delay chosen from a system setting, so
 * the user can see how long that lock-out lasts before distances appear. onCreate reads the
 * setting into nLockDelayTime and wires the toggle; switching it on sets bTestStart and calls
 * onResume, which registers the listener and posts a delayed unlock message to sensorHandler. When
 * that message is handled, bMotionCall_proxi_Lock is cleared and onSensorChanged starts showing
 * the distance. Switching the toggle off unregisters the listener, clears the result and sets the
 * lock again.
 */
package com.norbelor.motioncall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ad.module.AdControl;

public class ProximityOptimizationTestActivity extends Activity implements SensorEventListener {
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
	

	/**
	 * Settings.System key holding the sensitivity level 1, 2 or 3; onCreate reads it with a
	 * default of 1 when the key is absent.
	 */
	private static final String KEY_PROXIMITY_OPTIMIZATION = "key_proximity_optimiztion_sensitivity";
	/**
	 * The what value posted to sensorHandler; its arrival is the only thing that clears the
	 * proximity lock.
	 */
	private static final int SENSOR_MSG_PROXI_UNLOCK_EVENT = 2;
	
	int nLockDelayTime = 1000; //ms
	boolean bMotionCall_proxi_Lock = true; // ignore proximity values until the lock delay has passed
	

    @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sensor_test_layout);

		mSensorType = "proximity"; // always proximity
		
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
        
		// Level maps to delay: 1 gives 1000 ms, 2 gives 2500 ms, 3 gives 4000 ms; any other value
		// keeps the initial 1000 ms, so for example a level of 2 makes readings wait 2.5 s after
		// the unlock message is posted.
		int nProximityLevel = Settings.System.getInt(getContentResolver(), KEY_PROXIMITY_OPTIMIZATION, 1);

	    if (DBG) Log.d(service_name, "KEY_PROXIMITY_OPTIMIZATION value = " + nProximityLevel);
		
	    if (nProximityLevel == 1) nLockDelayTime = 1000;
	    else if (nProximityLevel == 2) nLockDelayTime = 2500;
	    else if (nProximityLevel == 3) nLockDelayTime = 4000;
	    
        
        // The toggle is the only way to start or stop the test; the same label is used for both
        // states, so its checked state is what matters.
        mStartToggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStartToggleButton.isChecked()) {
					bTestStart = true;
					// onResume does the sensor registration and arms the unlock timer, so starting
					// the test goes through it.
					onResume();
				} else {
					bTestStart = false;
					bSensorWorking = false;
					// Re-locking makes the next start ignore readings again until another unlock
					// message is handled.
					bMotionCall_proxi_Lock = true;
					
					mResultTextView.setText("");
					sensorManager.unregisterListener(ProximityOptimizationTestActivity.this);
				}
				
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (DBG) {Log.d(TAG, "onResume ");}

		displayWidgetString();

		// mSensorType is set to "proximity" in onCreate and never changed, so only the proximity
		// branch can run here.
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
		
        // The hasMessages check keeps at most one unlock message pending, so repeated resumes do
        // not stack timers; the message is posted on every resume, including the first lifecycle
        // resume before the toggle is pressed, which can clear the lock before the test starts.
        if(!sensorHandler.hasMessages(SENSOR_MSG_PROXI_UNLOCK_EVENT)) {
        	sensorHandler.sendEmptyMessageDelayed(SENSOR_MSG_PROXI_UNLOCK_EVENT, nLockDelayTime);
		}
	}
	 
	/**
	 * Resets the title and status text for the current sensor type; because onResume calls it,
	 * returning to the activity replaces any earlier "working" status with the info message.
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
		if (DBG) Log.d(TAG, "onDestroy");
		// Unregisters this listener from every sensor it holds and releases the ad control; a
		// still-pending unlock message is left in the handler.
		sensorManager.unregisterListener(this);
		mAdControl.close();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		if (DBG) Log.d(TAG, "onPause");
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
		String resultStr = "";
		
		if (event.sensor.getType()==Sensor.TYPE_PROXIMITY){
			float proxi=event.values[0];
			
			if (bMotionCall_proxi_Lock) {
				if (DBG) Log.d("SensorTest", "bMotionCall_proxi_Lock = "+bMotionCall_proxi_Lock);
				return;
			}else{
				bSensorWorking = true;
				// The text is the R.string.cm label, " : " and the raw distance, so a value of 5.0
				// shows as that label followed by " : 5.0".
				resultStr = getText(R.string.cm).toString();		
				resultStr = resultStr + " : " + Float.toString(proxi);
			}
		}

		// An event of another type leaves resultStr empty, and if no proximity reading has got
		// through yet, the status shows the not-working message.
		if (bTestStart) {
			if (bSensorWorking) {
				mSuccessTextView.setText(R.string.sensor_working_msg);
				mResultTextView.setText(resultStr);
			}else {
				mSuccessTextView.setText(R.string.sensor_not_working_msg);
			}
		}
	}

	
	
	@SuppressLint("HandlerLeak")
	Handler sensorHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(DBG) Log.d(service_name, "handleMessage");
			switch(msg.what) {
			case SENSOR_MSG_PROXI_UNLOCK_EVENT:
				if(DBG) Log.d("SensorTest", "SENSOR_MSG_INIT_EVENT ");
				// From here on onSensorChanged shows distances until the toggle is turned off.
				bMotionCall_proxi_Lock = false;
				break;
				
			default:
				break;
			}
		};
	};
}
