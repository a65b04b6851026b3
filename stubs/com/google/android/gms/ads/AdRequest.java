// Stand-in for the ad SDK, which no registry here serves: it never serves an ad.
package com.google.android.gms.ads;

/**
 * An ad request. No ad ever fills it.
 */
public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
