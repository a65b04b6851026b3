package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK, which no registry here serves: video options of a native ad request.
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
