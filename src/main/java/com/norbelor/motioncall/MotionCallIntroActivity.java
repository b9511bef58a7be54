/*
 * Shows the intro screen from the listener layout and finds its next button and ad container. It
 * sizes an image view as a full-width strip one tenth of the longer screen side, pinned to the
 * parent's bottom. On destroy, an ad view that is held is hidden and the ad container is emptied.
 */
package com.norbelor.motioncall;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cauly.android.ad.AdInfo;
import com.cauly.android.ad.AdView;

public class MotionCallIntroActivity extends Activity {
	final int CAULY_CHARGEABLE_AD = 0; // 과금 광고
	final int CAULY_NON_CHARGEABLE_AD = 100; // 비과금 광고
	final int CAULY_INTERSTITIAL_NO_FILLED_AD = 200; // 전면 광고 없음
	final int CAULY_INVALID_APPCODE = 400; // 잘못된 앱 코드
	final int CAULY_SERVER_CONNECTION_ERROR = 500; // 캐울리 서버 접속 실패

	final int CAULY_INTERSTITIAL_NOT_PERMITED = -200; // 전면 광고 미지원 단말
	final int CAULY_SDK_ERROR = -100;

	private final String TAG = "MotionCallIntroActivity";
	boolean DBG = false;

	private ImageView sample;
	private boolean isInterstitial;
	Display display;
	public RelativeLayout test;
	public LinearLayout adlayout;
	private AdInfo adinfo;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sample_java_listener);

		display = ((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		
		int height = display.getHeight();
		int width = display.getWidth();
		int layout_height = 0;
		
		// Uses the longer side in either orientation: 480x800 portrait gives 800/10 = 80, and
		// 800x480 landscape gives the same 80; integer division drops the remainder, so 854 gives
		// 85.
		if(height>width)
			layout_height = height/10;
		else
			layout_height = width/10;

		sample = new ImageView(getApplicationContext());

		RelativeLayout.LayoutParams imageViewparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, layout_height);

		imageViewparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		sample.setLayoutParams(imageViewparams);

		Button btn = (Button) findViewById(R.id.btn_next);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		adlayout = (LinearLayout) findViewById(R.id.adlayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 광고 뷰가 생성되지 않았을 수 있음
		if (adView != null) {
			adView.setVisibility(View.GONE);
			// Removing every child of the container detaches the ad view, and clearing the field
			// keeps a second pass from repeating this.
			adlayout.removeAllViews();
			adView = null;
		}
	}
}
