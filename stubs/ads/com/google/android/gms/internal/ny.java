// Stand-in for the mobile ads SDK's marker annotation on its classes.
package com.google.android.gms.internal;

public @interface ny {
}
