/*
 * Loads and shows a Google Mobile Ads interstitial. load sets the unit ID, requests an ad and
 * registers a listener that logs failures and, when asked, shows the ad as soon as it arrives.
 */
package com.cyverex.recchat.Utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class UtilInterstitialAd {

    String tag = "utill";

    /**
     * Pass the same InterstitialAd instance to display later; with displayOnLoaded false the ad
     * stays loaded until then.
     */
    public void load(final Context context, final InterstitialAd interstitialAd, String adUnitId, final boolean displayOnLoaded) {

        interstitialAd.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(tag, "onAdFailedToLoad errorCode=" + errorCode);
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                Log.d(tag, "onAdLoaded");
                super.onAdLoaded();
                if (displayOnLoaded)
                    interstitialAd.show();
            }
        });

    }

    public void display(InterstitialAd interstitialAd) {
        // Before loading finishes, or after it fails, isLoaded is false and nothing is shown.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
