// Stand-in for the Google Mobile Ads SDK: it shows no ads and makes no network call.
package com.google.android.gms.ads;

/** Receives ad events; only the close of an interstitial is reported. */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
