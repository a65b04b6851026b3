// Stand-in for the ad SDK, which no registry here serves: it never serves an ad.
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * A content native ad, never served.
 */
public interface NativeContentAd extends NativeAd {

    CharSequence getHeadline();

    CharSequence getBody();

    CharSequence getCallToAction();

    List<Image> getImages();

    Image getLogo();

    interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
