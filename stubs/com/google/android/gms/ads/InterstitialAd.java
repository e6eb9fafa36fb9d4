// Stand-in for the Google Mobile Ads SDK: it shows no ads and makes no network call.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that is loaded as soon as it is requested, and that the player sees and
 * dismisses at once when shown.
 */
public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
