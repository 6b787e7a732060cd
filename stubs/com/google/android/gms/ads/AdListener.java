/*
 * Stand-in for the Google Mobile Ads listener, so the app builds and runs without the ad SDK.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Only callback in this stub; the real listener also has others, such as onAdLoaded.
     */
    public void onAdClosed() {
    }
}
