/*
 * Counts every call in the shared Constants.ad_count. On each call whose count is a multiple of
 * AD_INTERVAL, it builds a fresh interstitial and requests an ad. With an interval of 3, calls 3,
 * 6 and 9 reach the ad request.
 */
package in.example.utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Interstitial ads, shown once every Constants.AD_INTERVAL calls.
 */
public class PopUpAds {

    public static void showInterstitialAds(Context context) {
        Constants.ad_count++;
        if (Constants.ad_count % Constants.AD_INTERVAL == 0) {
            InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.loadAd(new AdRequest.Builder().build());
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }
}
