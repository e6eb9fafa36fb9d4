// Stand-in for the Google Mobile Ads SDK: it shows no ads and makes no network call.
package com.google.android.gms.ads;

/** A request for an ad; the stand-in serves every request at once, so it carries nothing. */
public class AdRequest {

    public static class Builder {

        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
