// Stand-in for the mobile ads SDK's interstitial loader: it serves no ads, so every load fails.
package com.google.android.gms.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.AppEventListener;

public final class gy {
    /** The SDK's error code for a load that failed on the network. */
    private static final int ERROR_CODE_NETWORK_ERROR = 2;
    private AdListener adListener;

    public gy(Context context) {
    }

    public void a(AdListener adListener) {
        this.adListener = adListener;
    }

    public void a(fs clickListener) {
    }

    public void a(AppEventListener appEventListener) {
    }

    public void a(String adUnitId) {
    }

    public void a(boolean adLoadingEnabled) {
    }

    /** Reports the failed load on the main thread, to the listener set by then. */
    public void a(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows the ad: there is none. */
    public void b() {
    }
}
