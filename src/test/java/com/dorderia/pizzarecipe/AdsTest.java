/*
 * Robolectric tests of the banner and interstitial ads on the app's screens, and of how
 * VideoController hands lifecycle callbacks to a controller. Before each test a server is started
 * through Screens. The screen tests build activities, move the main looper forward in time past
 * the ad window, and click views to see when an InterstitialAd gets created. The video tests give
 * VideoController a recording Controller and then invoke the callbacks it received.
 */
package com.dorderia.pizzarecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.RemoteException;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.internal.hh;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Ads through the stand-in SDK, and the SDK's video controller holder. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Runs before every test, because the list screens wait on data fetched from this server.
     */
    @Before
    public void server() throws Exception {
        Screens.startServer();
    }

    /**
     * Idles the main looper for 31 seconds, one second past the 30 s window, so tasks delayed
     * until the window ends get to run.
     */
    private static void waitOutTheWindow() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    }

    @Test
    public void homeStartsTheSdkWithItsAppId() {
        Robolectric.buildActivity(Activity_Home_Activity.class).setup();
        // The first log line under the "Ads" tag records the app id that Home passes at start-up.
        assertEquals("Started with app id ca-app-pub-0000000000000000~0000000000",
                ShadowLog.getLogsForTag("Ads").get(0).msg);
    }

    @Test
    public void everyScreenKeepsItsBannerThroughPauseAndResume() throws Exception {
        List<ActivityController<? extends AppCompatActivity>> screens = new ArrayList<>();
        screens.add(Robolectric.buildActivity(Activity_Home_Activity.class).setup());
        screens.add(Robolectric.buildActivity(Activity_all_Recipes.class, RecipeGridTest.category("1", "A")).setup());
        screens.add(Robolectric.buildActivity(Activity_cat_detail.class, RecipeGridTest.category("1", "A")).setup());
        screens.add(Robolectric.buildActivity(Activity_detail_recipes.class, Screens.plainRecipe()).setup());
        for (ActivityController<? extends AppCompatActivity> screen : screens) {
            screen.pause().resume();
            // The screens are held only as AppCompatActivity, so adView is read by reflection;
            // getField finds it only if it is public.
            Object banner = screen.get().getClass().getField("adView").get(screen.get());
            // After pause and resume the field must still be the same view that the layout holds.
            assertSame(screen.get().findViewById(R.id.adView), banner);
            assertNotNull(banner);
        }
    }

    @Test
    public void homeTilesLoadAnInterstitialOnlyOnceTheWindowHasEnded() {
        Activity_Home_Activity home = Robolectric.buildActivity(Activity_Home_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A tile click inside the window must not create an interstitial.
        home.findViewById(R.id.rl_top).performClick();
        assertNull(home.interstitialAd);

        waitOutTheWindow();
        // Once the window has passed, the next tile click creates the interstitial.
        assertTrue(home.isAdReady());
        home.findViewById(R.id.rl_fav).performClick();
        InterstitialAd interstitial = home.interstitialAd;
        assertNotNull(interstitial);

        // the stand-in reports a failed load, and a fresh 30 s window starts
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed load, readiness drops again until the new window has run out.
        assertFalse(home.isAdReady());
        home.findViewById(R.id.rl_top).performClick();
        // A click inside the new window keeps the existing instance instead of building another.
        assertSame(interstitial, home.interstitialAd);
        waitOutTheWindow();
        assertTrue(home.isAdReady());
    }

    @Test
    public void listRowsAndRecipeControlsLoadAnInterstitialOnceTheWindowHasEnded() throws Exception {
        Activity_Home_Activity home = Robolectric.buildActivity(Activity_Home_Activity.class).setup().get();
        home.findViewById(R.id.rl_salad).performClick();
        final Activity_all_Recipes list = Robolectric.buildActivity(Activity_all_Recipes.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Waits for the adapter, which is set only once the category data arrives, because a row
        // click needs rows.
        Screens.waitUntil(() -> list.recipeList.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks position 0 without passing a row view.
        list.recipeList.performItemClick(null, 0, 0);
        assertNull(list.interstitialAd);

        waitOutTheWindow();
        list.recipeList.performItemClick(null, 0, 0);
        assertNotNull(list.interstitialAd);
        shadowOf(Looper.getMainLooper()).idle();
        // The check is made on home, so a load triggered from the list also restarts the window
        // that home reads.
        assertFalse(home.isAdReady());

        Activity_detail_recipes detail = Robolectric.buildActivity(Activity_detail_recipes.class,
                Screens.plainRecipe()).setup().get();
        // The like button is clicked inside the window that the list's load restarted, so no ad is
        // made.
        detail.likeButton.performClick();
        assertNull(detail.interstitialAd);
        waitOutTheWindow();
        ((TabLayout) detail.findViewById(R.id.tabs)).getTabAt(1).select();
        assertNotNull(detail.interstitialAd);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isAdReady());
    }

    /** A video controller as the ads SDK hands it in. */
    private static final class Controller implements com.google.android.gms.internal.gt {
        /**
         * Records each hh handed in, in order, so index 1 holds the second hand-off.
         */
        final List<hh> received = new ArrayList<>();
        /**
         * When set, a() throws RemoteException as an unreachable remote controller would.
         */
        boolean fail;

        @Override
        public void a(hh lifecycleCallbacks) throws RemoteException {
            if (fail) {
                throw new RemoteException("gone");
            }
            received.add(lifecycleCallbacks);
        }
    }

    private static final class Callbacks extends VideoController.VideoLifecycleCallbacks {
        int ended;

        @Override
        public void onVideoEnd() {
            ended++;
        }
    }

    @Test
    public void videoCallbacksReachTheControllerSetBeforeOrAfterThem() {
        VideoController holder = new VideoController();
        Callbacks early = new Callbacks();
        holder.setVideoLifecycleCallbacks(early);
        Controller controller = new Controller();
        holder.a(controller);
        assertSame(controller, holder.a());
        // Calling a() on the received hh has to reach early.onVideoEnd, as the count of 1 shows.
        controller.received.get(0).a();
        assertEquals(1, early.ended);

        Callbacks late = new Callbacks();
        // A controller is already set, so new callbacks go straight to it and become the second
        // recorded entry.
        holder.setVideoLifecycleCallbacks(late);
        controller.received.get(1).a();
        assertEquals(1, late.ended);
    }

    @Test
    public void videoCallbacksAreRefusedWhenNullAndKeptWhenTheControllerFails() {
        VideoController holder = new VideoController();
        try {
            // Null callbacks are refused with a NullPointerException carrying the message checked
            // below.
            holder.setVideoLifecycleCallbacks(null);
            throw new AssertionError("null accepted");
        } catch (NullPointerException expected) {
            assertEquals("VideoLifecycleCallbacks may not be null.", expected.getMessage());
        }

        Controller failing = new Controller();
        failing.fail = true;
        holder.a(failing);
        Callbacks callbacks = new Callbacks();
        // The failing controller throws, so the error is only logged while the callbacks stay
        // stored.
        holder.setVideoLifecycleCallbacks(callbacks);
        assertEquals("Unable to call setVideoLifecycleCallbacks on video controller.",
                ShadowLog.getLogsForTag("Ads").get(0).msg);

        Controller next = new Controller();
        // Setting the next controller passes the stored callbacks on to it, so ending the video
        // reaches them.
        holder.a(next);
        next.received.get(0).a();
        assertEquals(1, callbacks.ended);
    }
}
