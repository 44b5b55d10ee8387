package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.internal.gt;
import com.google.android.gms.internal.hh;
import com.google.android.gms.internal.ny;
import com.google.android.gms.internal.ro;

/**
 * Holds the video controller and the lifecycle callbacks passed on to it.
 */
@ny
public final class VideoController {
    /**
     * Lock guarding controller and lifecycleCallbacks; every read and write of them holds it.
     */
    private final Object lock = new Object();
    private gt controller;
    private VideoLifecycleCallbacks lifecycleCallbacks;

    /**
     * Returns the {@link gt} or {@code null} if one isn't set.
     */
    public gt a() {
        synchronized (lock) {
            return controller;
        }
    }

    /**
     * Sets the lifecycle callbacks and passes them on to the current controller, if any.
     *
     * @param lifecycleCallbacks lifecycle callbacks
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks lifecycleCallbacks) {
        com.google.android.gms.common.internal.c.a(lifecycleCallbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (lock) {
            this.lifecycleCallbacks = lifecycleCallbacks;
            if (this.controller != null) {
                try {
                    // A RemoteException is only logged; the callbacks stay stored in
                    // lifecycleCallbacks.
                    this.controller.a(new hh(lifecycleCallbacks));
                } catch (RemoteException e) {
                    ro.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
                }
            }
        }
    }

    /**
     * Callbacks for video lifecycle events.
     */
    public static abstract class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }

    /**
     * Sets the {@link gt} and passes any lifecycle callbacks set earlier on to it.
     */
    public void a(gt controller) {
        synchronized (lock) {
            this.controller = controller;
            // Java monitors are reentrant, so calling setVideoLifecycleCallbacks while holding the
            // lock does not deadlock; with a null controller the callbacks stay stored for the
            // next one.
            if (lifecycleCallbacks != null) {
                setVideoLifecycleCallbacks(lifecycleCallbacks);
            }
        }
    }
}
