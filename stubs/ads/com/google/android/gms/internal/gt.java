// Stand-in for the mobile ads SDK's video controller, which the SDK hands in.
package com.google.android.gms.internal;

import android.os.RemoteException;

public interface gt {
    void a(hh lifecycleCallbacks) throws RemoteException;
}
