/*
 * Shows an Adam banner in the given layout and reports failures back to AdControl. The constructor
 * reads the client id from resources and at once builds the view, registers its listeners and
 * attaches it. A failed request calls failAd with the Adam index, so the controller destroys this
 * object and tries the next provider in the same layout.
 */
package com.ad.module;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.norbelor.motioncall.R;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

public class Adam {

    private static final String LOGTAG = "jhs_adam-log";
    private AdView adView = null;
    boolean DBG = false;

    String adID;

    private LinearLayout mBannerLayout = null;

    Context mContext;
    AdControl mAdControl;

    public Adam(Context context, LinearLayout bLayout, AdControl ad) {
        mContext = context;
        mBannerLayout = bLayout;
        mAdControl = ad;

        adID = mContext.getResources().getString(R.string.adamID);

        initAdam();
    }

    /**
     * Nulling the view makes isAlive return false afterwards and lets destroy be called twice
     * without error.
     */
    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    public boolean isAlive() {
        if (adView != null)
            return true;
        else
            return false;
    }

    public void initAdam() {
        if (DBG)
            log("initAdam");

        adView = new AdView(mContext);

        adView.setOnAdClickedListener(new AdView.OnAdClickedListener() {
            @Override
            public void OnAdClicked() {
                if (DBG)
                    log("광고를 클릭했습니다.");
            }
        });

        adView.setOnAdFailedListener(new AdView.OnAdFailedListener() {
            @Override
            public void OnAdFailed(AdError error, String message) {
                if (DBG)
                    log("initAdam");

                if (DBG)
                    Log.w(LOGTAG, message);

                // AdControl.failAd first calls back into destroy on this instance, then rotates to
                // the next provider in the same banner layout.
                mAdControl.failAd(mAdControl.AD_ADM_ID, mBannerLayout);
            }
        });

        adView.setOnAdLoadedListener(new AdView.OnAdLoadedListener() {
            @Override
            public void OnAdLoaded() {
                if (DBG)
                    log("광고가 정상적으로 로딩되었습니다.");
            }
        });

        adView.setOnAdWillLoadListener(new AdView.OnAdWillLoadListener() {
            @Override
            public void OnAdWillLoad(String url) {
                if (DBG)
                    log("광고를 불러옵니다. : " + url);
            }
        });

        adView.setOnAdClosedListener(new AdView.OnAdClosedListener() {

            @Override
            public void OnAdClosed() {
                if (DBG)
                    log("광고를 닫았습니다.");
            }
        });

        // The client id and listeners are set before the view is attached, so the first request
        // already carries the id and its outcome reaches the handlers above.
        adView.setClientId(adID);
        adView.setRequestInterval(12); // 12초에 한번씩 광고 요청.
        adView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
        adView.setVisibility(View.VISIBLE);
        mBannerLayout.addView(adView);
    }

    private void log(String msg) {
        Log.d(LOGTAG, msg);
    }
}
