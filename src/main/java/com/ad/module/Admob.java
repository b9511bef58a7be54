/*
 * Shows an AdMob banner in the given layout and reports load failures back to AdControl. The
 * constructor reads the ad unit id from resources and calls showBanner, which attaches the view
 * and starts loading with this object as listener. A failed load goes back through failAd with the
 * AdMob index. interstitialAd builds a full-screen ad with the same listener, so its failures take
 * that same path.
 */
package com.ad.module;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.norbelor.motioncall.R;

public class Admob implements AdListener {

    private final String TAG = "Admob";
    boolean DBG = false;

    Activity mAct = null;
    String adID;

    private LinearLayout mBannerLayout = null;
    private RelativeLayout mInterstitialLayout = null;
    AdControl mAdControl;

    private AdView adView;

    private InterstitialAd interstitialAd;

    public Admob(Activity act, LinearLayout bLayout, RelativeLayout fLayout,
            AdControl ad) {
        if (DBG)
            log("Admob ");

        mAct = act;
        mBannerLayout = bLayout;
        mInterstitialLayout = fLayout;
        mAdControl = ad;

        adID = mAct.getResources().getString(R.string.admobID);

        showBanner();
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    public void showBanner() {
        if (DBG)
            log("showBanner ");

        // The view is added to the layout before loadAd, so a received ad appears in the banner
        // slot without further steps.
        adView = new AdView(mAct, AdSize.BANNER, adID);
        AdRequest adRequest = new AdRequest();

        adView.setAdListener(this);

        mBannerLayout.addView(adView);
        adView.loadAd(adRequest);
    }

    public void interstitialAd() {
        // Create the interstitial.
        interstitialAd = new InterstitialAd(mAct, "ADMOB_PUBLISHER_ID");

        // Create ad request.
        AdRequest adRequest = new AdRequest();

        interstitialAd.setAdListener(this);

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onDismissScreen(Ad ad) {
    }

    @Override
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {

        if (DBG)
            log("onFailedToReceiveAd ");

        // Passing mBannerLayout lets the next provider take over the same banner slot after
        // AdControl destroys this one.
        mAdControl.failAd(mAdControl.AD_ADMOB_ID, mBannerLayout);
    }

    @Override
    public void onLeaveApplication(Ad ad) {
    }

    @Override
    public void onPresentScreen(Ad ad) {
    }

    @Override
    public void onReceiveAd(Ad ad) {
        if (DBG)
            log("onReceiveAd ");

    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }
}
