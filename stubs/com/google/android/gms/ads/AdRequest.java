/*
 * Stand-in for the mobile ads SDK's ad request, built with AdRequest.Builder().build().
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    /**
     * The SDK's builder has further setters; this one only builds.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
