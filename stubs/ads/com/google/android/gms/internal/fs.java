// Stand-in for the mobile ads SDK's ad click listener.
package com.google.android.gms.internal;

public interface fs {
}
