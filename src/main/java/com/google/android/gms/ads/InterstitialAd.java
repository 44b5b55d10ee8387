package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.internal.fs;
import com.google.android.gms.internal.gy;

/** Interstitial ad that delegates all calls to {@link gy}. */
public final class InterstitialAd {
    private final gy delegate;

    public InterstitialAd(Context context) {
        delegate = new gy(context);
    }

    public void setAdListener(final AdListener adListener) {
        delegate.a(adListener);
        // A listener that also implements fs is registered a second time through the fs setter.
        if (adListener != null && adListener instanceof fs) {
            delegate.a((fs) adListener);
        } else if (adListener == null) {
            delegate.a((fs) null);
        }
    }

    public void setAppEventListener(AppEventListener appEventListener) {
        delegate.a(appEventListener);
    }

    public void loadAd(AdRequest adRequest) {
        // adRequest must not be null; a() is called on it directly.
        delegate.a(adRequest.a());
    }

    public void setAdUnitId(String adUnitId) {
        delegate.a(adUnitId);
    }

    public void a(boolean adLoadingEnabled) {
        delegate.a(adLoadingEnabled);
    }

    public boolean isLoaded() {
        return delegate.a();
    }

    public void show() {
        delegate.b();
    }
}
