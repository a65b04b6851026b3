// Stand-in for the ad SDK, which no registry here serves: it never serves an ad.
package com.google.android.gms.ads;

/**
 * The video part of a native ad, which the stand-in never serves.
 */
public interface VideoController {

    void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    boolean hasVideoContent();

    abstract class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
