// Stand-in for the mobile ads SDK's video options holder.
package com.google.android.gms.internal;

public final class gf {
}
