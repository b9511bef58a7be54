package com.ad.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.sktelecom.tad.AdFullScreenBannerManager;
import com.sktelecom.tad.AdView;
import com.sktelecom.tad.sdk.AdListener;
import com.sktelecom.tad.sdk.AdListenerResponse;

/**
 * Banner ad wrapper. Building it puts an ad view into the given layout at once. A failed ad is
 * reported to the AdControl as AD_T_AD_ID with that same layout.
 */
public class Tad implements AdListener {

    Activity act;

    private LinearLayout mBannerLayout = null;
    AdControl mAdControl;

    Context mContext;

    private AdView adView;

    public Tad(Context context, LinearLayout bLayout, AdControl ad) {
        mContext = context;
        mBannerLayout = bLayout;
        mAdControl = ad;
        showBanner();
    }

    /**
     * Empties the whole banner layout, not only the ad view. Afterwards isAlive returns false, and
     * further calls do nothing.
     */
    public void destroy() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
            mBannerLayout.removeAllViews();
            adView = null;
        }
    }

    /**
     * True from construction until destroy.
     */
    public boolean isAlive() {
        if (adView != null) {
            return true;
        }
        return false;
    }

    private void showBanner() {
        adView = new AdView(mContext);
        adView.setAdListener(this);
        mBannerLayout.addView(adView);

    }

    private void showFullBanner() {
        // Show FullScreen Banner Ad
        AdFullScreenBannerManager mAdFullScreenBannerManager = new AdFullScreenBannerManager();
        mAdFullScreenBannerManager.show(act);
    }

    @Override
    public void onFailedToReceiveAd(AdListenerResponse response) {
        // Passes this network's id and the layout the view was placed in.
        mAdControl.failAd(mAdControl.AD_T_AD_ID, mBannerLayout);
    }

    @Override
    public void onReceiveAd() {

    }

}
