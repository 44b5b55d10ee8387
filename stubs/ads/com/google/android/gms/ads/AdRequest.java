// Stand-in for the mobile ads SDK's ad request and its builder.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The request in the form that the interstitial's loader takes. */
    public AdRequest a() {
        return this;
    }

    /** Builds a request. */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
