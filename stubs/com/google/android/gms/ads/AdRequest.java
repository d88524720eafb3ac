package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request (com.google.android.gms.ads), which is not rebuilt here:
 * it carries nothing, since no ad is ever served.
 */
public class AdRequest {

    public static class Builder {

        /**
         * Ignores deviceId, unlike library.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
