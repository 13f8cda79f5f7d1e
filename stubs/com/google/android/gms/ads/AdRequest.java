/*
 * Stand-in for the Google Mobile Ads request (an ad service, not rebuilt here).
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            // The library's Builder also sets keywords and test devices; this one only builds.
            return new AdRequest();
        }
    }
}
