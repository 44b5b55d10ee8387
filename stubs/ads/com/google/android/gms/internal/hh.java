// Stand-in for the mobile ads SDK's wrapper that hands video events on to the app's callbacks.
package com.google.android.gms.internal;

import com.google.android.gms.ads.VideoController;

public final class hh {
    private final VideoController.VideoLifecycleCallbacks lifecycleCallbacks;

    public hh(VideoController.VideoLifecycleCallbacks lifecycleCallbacks) {
        this.lifecycleCallbacks = lifecycleCallbacks;
    }

    /** The video has ended. */
    public void a() {
        lifecycleCallbacks.onVideoEnd();
    }
}
