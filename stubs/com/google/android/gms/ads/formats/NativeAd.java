// Stand-in for the ad SDK, which no registry here serves: it never serves an ad.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * A native ad. The stand-in never serves one, so nothing implements it.
 */
public interface NativeAd {

    interface Image {
        Drawable getDrawable();
    }
}
