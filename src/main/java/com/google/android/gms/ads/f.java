package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.b.b;
import com.google.android.gms.internal.fs;
import com.google.android.gms.internal.gy;

/** Interstitial ad that delegates all calls to {@link gy}. */
public final class f {
    private final gy a;

    public f(Context context) {
        a = new gy(context);
    }

    public void a(final a_2 adListener) {
        a.a(adListener);
        // A listener that also implements fs is registered a second time through the fs setter.
        if (adListener != null && adListener instanceof fs) {
            a.a((fs) adListener);
        } else if (adListener == null) {
            a.a((fs) null);
        }
    }

    public void a(b appEventListener) {
        a.a(appEventListener);
    }

    public void a(c adRequest) {
        // adRequest must not be null; a() is called on it directly.
        a.a(adRequest.a());
    }

    public void a(String adUnitId) {
        a.a(adUnitId);
    }

    public void a(boolean adLoadingEnabled) {
        a.a(adLoadingEnabled);
    }

    public boolean a() {
        return a.a();
    }

    public void b() {
        a.b();
    }
}
