// Stand-in for the mobile ads SDK's start-up: it logs the app id and serves no ads.
package com.google.android.gms.internal;

import android.content.Context;
import android.util.Log;

public final class gz {
    private static final gz a = new gz();

    public static gz a() {
        return a;
    }

    public void a(Context context, String appId, ha settings) {
        Log.i("Ads", "Started with app id " + appId);
    }
}
