/*
 * Stand-in for Google Mobile Ads, which is not served here: it shows no ads and calls no network.
 * Only the members that the app calls.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
