// Stand-in for the mobile ads SDK's argument checks.
package com.google.android.gms.common.internal;

public final class c {
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
