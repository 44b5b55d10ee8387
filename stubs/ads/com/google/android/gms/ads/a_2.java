// Stand-in for the mobile ads SDK's ad listener: every event does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class a_2 {

    /** The ad has loaded. */
    public void a() {
    }

    /** The ad has been closed. */
    public void c() {
    }

    /** The ad failed to load, with the SDK's error code. */
    public void a(int errorCode) {
    }
}
