/*
 * Returns a compile-time constant; every instance gives the same answer, and nothing changes it at
 * runtime.
 */
package com.mibevio.livevideocall.utils;

/**
 * Holds the interstitial ad unit id that every screen loads.
 */
public class AdUnitProvider {
    /** Google's documented test interstitial unit. */
    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

    public String getInterstitialAdUnitId() {
        return INTERSTITIAL_AD_UNIT_ID;
    }
}
