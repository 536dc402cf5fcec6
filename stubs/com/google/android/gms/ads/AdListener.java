/*
 * Stand-in for the mobile ads SDK's ad listener: the callbacks the screens override.
 */
package com.google.android.gms.ads;

/**
 * The SDK's listener has more callbacks, such as onAdLoaded.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
