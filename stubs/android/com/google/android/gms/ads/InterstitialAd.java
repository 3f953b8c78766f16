/*
 * Stand-in for Google Mobile Ads, which is not served here: it shows no ads and calls no network.
 * Only the members that the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An interstitial that is loaded as soon as loadAd is called; show() then closes it at once and
 * reports onAdClosed to the listener, as a user closing the ad would.
 */
public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
