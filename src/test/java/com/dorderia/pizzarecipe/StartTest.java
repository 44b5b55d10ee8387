/*
 * Drives the splash activity through three starts: storage permission missing and then denied,
 * missing and then granted, and already held. When write access is missing, the splash requests it
 * with code 1; the test answers by calling the result callback directly. Home starts only once the
 * main looper's clock passes the delay. The shadow records the permission dialog as a started
 * activity, so that entry is taken off the queue before looking for Home. The last test also
 * builds Home from the splash's intent and checks its banner field.
 */
package com.dorderia.pizzarecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The start: the launcher splash asks for storage, then hands on to Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashAsksForStorageThenOpensHomeAfterADeniedAnswer() {
        Activity_spl splash = Robolectric.buildActivity(Activity_spl.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Takes the permission dialog off the queue so that the later read finds Home.
        shadowOf(splash).getNextStartedActivity(); // the system's permission dialog

        splash.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // 1900 ms is just short of the delay, so nothing has started yet; 200 ms more, 2100 in
        // all, goes past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_Home_Activity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it has handed on to Home.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensHomeAfterAGrantedAnswer() {
        Activity_spl splash = Robolectric.buildActivity(Activity_spl.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(splash).getNextStartedActivity(); // the system's permission dialog

        splash.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted answer waits the same two seconds before Home starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_Home_Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashWithStorageGrantedOpensHomeAfterTwoSeconds() {
        // The permission is granted before the splash is built, so the splash finds it already
        // held and makes no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity_spl splash = Robolectric.buildActivity(Activity_spl.class).setup().get();
        assertNull(shadowOf(splash).getLastRequestedPermission());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_Home_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Home is built from the very intent the splash sent, to show that it starts from it.
        ActivityController<Activity_Home_Activity> home = Robolectric.buildActivity(Activity_Home_Activity.class, next).setup();
        assertNotNull(home.get().findViewById(R.id.rl_top));
        // instanceof is false for null, so this also checks the banner field is set.
        assertTrue(home.get().adView instanceof AdView);
    }
}
