package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.gz;
import com.google.android.gms.internal.ha;

/**
 * Static entry point for initializing the SDK.
 */
public class MobileAds {
    /**
     * Optional configuration that is passed on to {@link gz} on initialization.
     */
    public static final class Settings {
        private ha a;

        ha a() {
            return a;
        }
    }

    /**
     * Initializes the SDK with the given app id and no settings.
     */
    public static void initialize(Context context, String appId) {
        // Same as the three-argument form with no settings object.
        initialize(context, appId, null);
    }

    /**
     * Initializes the SDK with the given app id and optional settings.
     */
    @Deprecated
    public static void initialize(Context context, String appId, Settings mobileAdsSettings) {
        // A null settings object is forwarded as null instead of calling a() on it.
        gz.a()
                .a(context, appId, mobileAdsSettings == null ? null : mobileAdsSettings.a());
    }
}
