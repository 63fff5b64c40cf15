package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' full-screen ad, which no registry here serves: it loads at once
 * and showing it only logs.
 */
public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest adRequest) {
        // Loaded at once; the library loads in the background and reports readiness later.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // Only logs; the library displays a full-screen ad.
        Log.i("InterstitialAd", "interstitial shown");
    }
}
