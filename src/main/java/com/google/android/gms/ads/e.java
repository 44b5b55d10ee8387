/*
 * Holds one gf reference in field a and returns it unchanged from a().
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.gf;
import com.google.android.gms.internal.ny;

@ny
public final class e {
    private gf a;

    public gf a() {
        return a;
    }
}
