// Stand-in for the ad SDK, which no registry here serves: it never serves an ad.
package com.google.android.gms.ads;

/**
 * Video options of a native ad request.
 */
public class VideoOptions {

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
