// Stand-in for the mobile ads SDK's app event listener.
package com.google.android.gms.ads.b;

public interface b {
}
