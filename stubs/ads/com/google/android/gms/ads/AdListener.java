// Stand-in for the mobile ads SDK's ad listener: every event does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad has loaded. */
    public void onAdLoaded() {
    }

    /** The ad has been closed. */
    public void onAdClosed() {
    }

    /** The ad failed to load, with the SDK's error code. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
