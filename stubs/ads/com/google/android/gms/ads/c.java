// Stand-in for the mobile ads SDK's ad request and its builder.
package com.google.android.gms.ads;

public final class c {

    /** The request in the form that the interstitial's loader takes. */
    public c a() {
        return this;
    }

    /** Builds a request. */
    public static final class a {
        public c a() {
            return new c();
        }
    }
}
