/*
 * Stand-in for Google Mobile Ads, which is not served here: it shows no ads and calls no network.
 * Only the members that the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
