// Stand-in for the mobile ads SDK's start-up settings.
package com.google.android.gms.internal;

public final class ha {
}
