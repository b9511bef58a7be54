/*
 * Runs a Cauly ad for AdControl. It starts with a full-screen interstitial in the overlay layout
 * and can fall back to a cost-per-click banner in the banner layout. The constructor first deletes
 * a "Cauly" folder on external storage, then reads the app code from resources and requests the
 * interstitial. The listener callbacks choose the next step. An unfilled or refused interstitial,
 * or a closed one, switches to the banner. Other failures and non-chargeable banners call failAd,
 * so the controller rotates to the next provider.
 */
package com.ad.module;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cauly.android.ad.AdInfo;
import com.cauly.android.ad.AdListener;
import com.cauly.android.ad.AdView;
import com.norbelor.motioncall.R;

import java.io.File;

public class Cauly implements AdListener {

    private final String TAG = "jhs_Cauly";
    boolean DBG = false;

    /**
     * Codes compared with adView.getErrorCode() in the callbacks; only 200, -200 and 400 are
     * tested here.
     */
    final int CAULY_CHARGEABLE_AD = 0;
    final int CAULY_NON_CHARGEABLE_AD = 100;
    final int CAULY_INTERSTITIAL_NO_FILLED_AD = 200;
    final int CAULY_INVALID_APPCODE = 400;
    final int CAULY_SERVER_CONNECTION_ERROR = 500;
    final int CAULY_INTERSTITIAL_NOT_PERMITED = -200;
    final int CAULY_SDK_ERROR = -100;

    private AdView adView;
    private AdInfo adinfo;

    private LinearLayout mBannerLayout = null;
    private RelativeLayout mInterstitialLayout = null;

    String adID;

    Context mContext = null;
    AdControl mAdControl;

    public Cauly(Context context, LinearLayout bLayout, RelativeLayout fLayout,
            AdControl ad) {
        mContext = context;
        mBannerLayout = bLayout;
        mInterstitialLayout = fLayout;
        mAdControl = ad;

        delfolder("Cauly");
        adID = mContext.getResources().getString(R.string.caulyID);

        CaulyInterstitialAd();
    }

    /**
     * The view is destroyed but the field keeps its reference, so isAlive still returns true
     * afterwards.
     */
    public void destroy() {
        if (DBG)
            log("destroy");

        if (adView != null) {
            adView.destroy();
        }
    }

    public boolean isAlive() {
        if (adView != null) {
            return true;
        } else {
            return false;
        }
    }

    private void CaulyInterstitialAd() {

        if (DBG)
            log("CaulyInterstitialAd");

        adinfo = new AdInfo();
        adinfo.setPriority(5);
        adinfo.initData(adID, "cpm", "all", "all", "off", "default", "yes", 0,
                false);
        adView = new AdView(mContext/* Context */);

        // MATCH_PARENT on both axes makes the interstitial cover the whole overlay layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        adView.setVisibility(View.VISIBLE);
        adView.setAdListener(this);
        mInterstitialLayout.addView(adView, params);
    }

    /**
     * Replaces adinfo and adView with a new "cpc" request in the banner layout. Any earlier view
     * is no longer referenced, so callers remove or destroy it before calling this.
     */
    private void CaulyCpcAd() {
        if (DBG)
            log("CaulyCpcAd");

        adinfo = new AdInfo();
        adinfo.setPriority(5);
        adinfo.initData(adID, "cpc", "all", "all", "off", "default", "yes", 30, true);
        adView = new AdView(mContext/* Context */);

        adView.setVisibility(View.VISIBLE);
        adView.setAdListener(this);
        mBannerLayout.addView(adView);
    }

    @Override
    public void onFailedToReceiveAd(boolean noFilledAd) {
        if (DBG)
            Log.e("error_code", "" + adView.getErrorCode());
        if (DBG)
            Log.e("error_msg", "" + adView.getErrorMessage());
        if (DBG)
            log("onFailedToReceiveAd");

        // Removing from both layouts works whichever one holds the view. A layout that does not
        // contain the view is left unchanged by removeView.
        mBannerLayout.removeView(adView);  // 뷰가 여러개 붙지 않도록 제거.
        mInterstitialLayout.removeView(adView);
        // Only "no fill" (200) and "not permitted" (-200) fall back to the banner. Any other code,
        // such as 500, ends Cauly's turn through failAd.
        if (adView != null
                && (adView.getErrorCode() == this.CAULY_INTERSTITIAL_NO_FILLED_AD
                || adView.getErrorCode() == this.CAULY_INTERSTITIAL_NOT_PERMITED)) {
            CaulyCpcAd();
        } else {
            mAdControl.failAd(mAdControl.AD_CAULY_ID, mBannerLayout);
        }
    }

    @Override
    public void onReceiveAd() {
        if (DBG)
            Log.e("error_code", "" + adView.getErrorCode());
        if (DBG)
            Log.e("error_msg", "" + adView.getErrorMessage());
        if (DBG)
            log("onReceiveAd");

        // An invalid app code is only logged; the callback carries on with the checks below.
        if (adView.getErrorCode() == this.CAULY_INVALID_APPCODE) {
            if (DBG)
                log("onReceiveAd : 앱코드가 부정확하므로 확인이 필요합니다");
        }
        // A banner never belongs in the overlay, so any copy there is removed. A non-chargeable
        // banner is treated as a failure and the controller moves on; a chargeable one stays in
        // place.
        if (adView.isInterstitial() != true) {
            mInterstitialLayout.removeView(adView);

            if (adView.isChargeableAd() != true) {
                log("onReceiveAd : 타사 광고를 호출하거나 개발사 내부 광고를 호출");
                mAdControl.failAd(mAdControl.AD_CAULY_ID, mBannerLayout);
            } else {
                if (DBG)
                    log("onReceiveAd : 여긴 뭐냐?");
            }
        }
    }

    @Override
    public void onCloseScreen() {
        if (DBG)
            log("onCloseScreen");

        // Closing an interstitial tears it down and switches to the banner request. Closing a
        // banner restarts loading on the same view.
        if (adView.isInterstitial()){
            mInterstitialLayout.removeView(adView);
            adView.destroy();
            CaulyCpcAd();
        } else {
            if(adView != null)
                adView.startLoading();
        }
    }

    @Override
    public void onShowScreen() {
        if (DBG)
            log("onShowScreen");
    }

    /**
     * Resolves the folder under the external storage root and deletes it with its contents.
     */
    public boolean delfolder(String folderName) {

        if (DBG)
            log("delfolder");

        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(sdPath + "/" + folderName);
        return deleteFolder(dir);
    }

    /**
     * Works depth-first: files are deleted, subfolders recurse, then the folder itself goes, since
     * a directory must be empty to delete. Returns true only if the folder existed and is gone
     * afterwards; a missing folder gives false.
     */
    public boolean deleteFolder(File targetFolder) {
        File[] childFile;
        boolean confirm;
        boolean result = false;

        if (targetFolder.exists()) {
            childFile = targetFolder.listFiles();
            if (childFile != null && childFile.length > 0) {
                for (int i = 0; i < childFile.length; i++) {
                    if (childFile[i].isFile()) {
                        confirm = childFile[i].delete();
                        if (DBG)
                            log("deleteFolder childFile[i].delete() : " + confirm);
                    } else {
                        deleteFolder(childFile[i]);
                    }
                }
            }
            confirm = targetFolder.delete();
            if (DBG)
                log("deleteFolder targetFolder.delete() : " + confirm);

            if (!targetFolder.exists()) {
                result = true;
            }
        }
        return result;
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

}
