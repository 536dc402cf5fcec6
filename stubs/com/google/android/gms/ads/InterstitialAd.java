/*
 * Stand-in for the mobile ads SDK's interstitial ad. No ad service is reached: no ad ever loads,
 * so isLoaded() is false and each screen takes its no-ad path.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing here; the SDK's show() displays a loaded ad full screen.
     */
    public void show() {
    }
}
