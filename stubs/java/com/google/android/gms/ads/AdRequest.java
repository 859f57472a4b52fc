// Stand-in for the Google Mobile Ads library (com.google.android.gms.ads.AdRequest), written for this
// project from how the app calls it: a request built with test device ids, which the stand-in ignores.
package com.google.android.gms.ads;

public final class AdRequest {

    public static class Builder {
        /**
         * The id is ignored, unlike the real builder.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
