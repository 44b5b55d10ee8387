// Stand-in for the mobile ads SDK's wrapper that hands video events on to the app's callbacks.
package com.google.android.gms.internal;

import com.google.android.gms.ads.h;

public final class hh {
    private final h.a a;

    public hh(h.a lifecycleCallbacks) {
        a = lifecycleCallbacks;
    }

    /** The video has ended. */
    public void a() {
        a.a();
    }
}
