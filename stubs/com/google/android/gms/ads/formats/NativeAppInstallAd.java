// Stand-in for the ad SDK, which no registry here serves: it never serves an ad.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

/**
 * An app-install native ad, never served.
 */
public interface NativeAppInstallAd extends NativeAd {

    CharSequence getHeadline();

    CharSequence getBody();

    CharSequence getCallToAction();

    Image getIcon();

    List<Image> getImages();

    CharSequence getPrice();

    CharSequence getStore();

    Double getStarRating();

    VideoController getVideoController();

    interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
