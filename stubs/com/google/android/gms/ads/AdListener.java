// Stand-in for the ad SDK, which no registry here serves: it never serves an ad.
package com.google.android.gms.ads;

/**
 * The callbacks of an ad load. The stand-in never serves an ad, so only onAdFailedToLoad is ever
 * called.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
