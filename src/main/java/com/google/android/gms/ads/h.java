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
public final class h {
    /**
     * Lock guarding b and c_3; every read and write of them holds it.
     */
    private final Object a = new Object();
    private gt b;
    private a c_3;

    /**
     * Returns the {@link gt} or {@code null} if one isn't set.
     */
    public gt a() {
        synchronized (a) {
            return b;
        }
    }

    /**
     * Sets the lifecycle callbacks and passes them on to the current controller, if any.
     *
     * @param lifecycleCallbacks lifecycle callbacks
     */
    public void a(a lifecycleCallbacks) {
        com.google.android.gms.common.internal.c.a(lifecycleCallbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (a) {
            this.c_3 = lifecycleCallbacks;
            if (this.b != null) {
                try {
                    // A RemoteException is only logged; the callbacks stay stored in c_3.
                    this.b.a(new hh(lifecycleCallbacks));
                } catch (RemoteException e) {
                    ro.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
                }
            }
        }
    }

    /**
     * Callbacks for video lifecycle events.
     */
    public static abstract class a {
        public void a() {
        }
    }

    /**
     * Sets the {@link gt} and passes any lifecycle callbacks set earlier on to it.
     */
    public void a(gt controller) {
        synchronized (a) {
            this.b = controller;
            // Java monitors are reentrant, so calling a(c_3) while holding the lock does not
            // deadlock; with a null controller the callbacks stay stored for the next one.
            if (c_3 != null) {
                a(c_3);
            }
        }
    }
}
