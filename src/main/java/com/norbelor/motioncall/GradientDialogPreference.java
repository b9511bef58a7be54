/*
 * A seek-bar dialog preference for a tilt angle from 0 to 90 degrees, stored as an int in
 * Settings.System under the same key the settings screen reads. When the dialog view is bound, it
 * finds its views, sets the bar to the stored angle (90 if absent) and listens to it. Each move
 * updates the angle label, the summary and the pending value. OK writes the pending value, and
 * closing the dialog either way resets the summary from the stored value.
 */
package com.norbelor.motioncall;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class GradientDialogPreference extends SeekBarDialogPreference implements SeekBar.OnSeekBarChangeListener, DialogInterface.OnClickListener {
	private final String TAG = "GradientDialogPreference";
	boolean DBG = false;
	Context mContext;
	/**
	 * Settings.System key shared with the settings screen, which seeds it with 90 on first read;
	 * reads here also default to 90.
	 */
	private static final String KEY_GRADIENT_DIALOG = "key_gradient_dialog";
	private SeekBar mSeekBar;
	private ImageView mImageView;
	private TextView mInfoTextView;
	private TextView mValueTextView;
	 private int nSeekBarValue;
	

	public GradientDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
	}

	protected void showDialog(Bundle state) {
		super.showDialog(state);
		if(DBG) Log.d(TAG, "showDialog");
		
	}

	protected void onBindDialogView(View dialogView) {
		super.onBindDialogView(dialogView);
		if(DBG) Log.d(TAG, "onBindDialogView");
	
		mSeekBar = getSeekBar(dialogView);
		mImageView = getImageView(dialogView);
		mInfoTextView = getgradientInfoTextView(dialogView);
		mValueTextView = getgradientTextView(dialogView);

		mImageView = (ImageView) dialogView.findViewById(R.id.icon);
		mInfoTextView = (TextView) dialogView.findViewById(R.id.gradientInfoTextView);
		mValueTextView = (TextView) dialogView.findViewById(R.id.gradientTextView);
		
		// 리스너 설정
		mSeekBar.setOnSeekBarChangeListener(this);
		// The bar's range of 0 to 90 is the angle in degrees; progress is shown as it is, with no
		// scaling.
		mSeekBar.setMax(90);
		nSeekBarValue =  Settings.System.getInt(mContext.getContentResolver(), KEY_GRADIENT_DIALOG, 90);
		mSeekBar.setProgress(nSeekBarValue);

		// 셋팅된 값을 바로 출력하기 위해 각도값도 같이 출력한다.
		if(nSeekBarValue == 0) {
			String mAngleValue = mContext.getResources().getString(R.string.angle) + " : " + Integer.toString(nSeekBarValue) + " " + mContext.getResources().getString(R.string.degree);
			mValueTextView.setText(mAngleValue);
		}

		// 이미지 , 텍스트
		mImageView.setImageResource(R.drawable.gradient);
		mImageView.setVisibility(View.VISIBLE);
		mInfoTextView.setText(R.string.gradient_info);

	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		if(DBG) Log.d(TAG, "onClick whichButton = " + whichButton);
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			// Saves the last progress seen. Cancelling keeps the stored value, and onDialogClosed
			// puts it back in the summary set while dragging.
			Settings.System.putInt(mContext.getContentResolver(), KEY_GRADIENT_DIALOG, nSeekBarValue);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// OK has already stored the angle, so the summary shows the stored one, not a cancelled drag.
		String mAngleValue = mContext.getResources().getString(R.string.angle) + " : " + Settings.System.getInt(mContext.getContentResolver(), KEY_GRADIENT_DIALOG, 90) + " " + mContext.getResources().getString(R.string.degree);
		setSummary(mAngleValue);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
		if(DBG) Log.d(TAG, "onProgressChanged progress = " + progress);
		// 바늘이 움직임에 따라 각도 값 변화
		String mAngleValue = mContext.getResources().getString(R.string.angle) + " : " + Integer.toString(progress) + " " + mContext.getResources().getString(R.string.degree);
		mValueTextView.setText(mAngleValue);
		nSeekBarValue = progress;
		
		// Gradient Sensitivity 값 셋팅 하고 Summary 에도 보여주기 위해서
		setSummary(mAngleValue);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if(DBG) Log.d(TAG, "onStartTrackingTouch");
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(DBG) Log.d(TAG, "onStopTrackingTouch");
	}


}
