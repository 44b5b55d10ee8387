// Stand-in for the mobile ads SDK's app event listener.
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {
}
