/*
 * Stand-in for Google Mobile Ads, which is not served here: it shows no ads and calls no network.
 * Only the members that the app calls.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
