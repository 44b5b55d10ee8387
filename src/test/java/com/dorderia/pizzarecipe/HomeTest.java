/*
 * Checks, under Robolectric, which screen and which extras each Home tile launches. Each check
 * clicks the tile view and reads the intent that the shadow activity recorded in place of starting
 * it. The first test taps six tiles on one Home and relies on each read taking the oldest recorded
 * intent off the queue. The second registers a browser for the store web page and turns on
 * activity checking before Home is built, so the share tap is checked against a device where only
 * that page resolves.
 */
package com.dorderia.pizzarecipe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home's tiles each open their screen with the extras that the screens read. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Returns the next intent the shadow recorded, or null if none is queued; a tap that started
     * nothing could therefore hand back an intent left by an earlier tap.
     */
    private Intent tap(Activity_Home_Activity home, int tile) {
        home.findViewById(tile).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void tilesOpenTheirScreens() {
        Activity_Home_Activity home = Robolectric.buildActivity(Activity_Home_Activity.class).setup().get();

        // The top tile and the two category tiles open the same list screen and differ only in
        // extras: the top tile sends get, the category tiles a cat value.
        Intent all = tap(home, R.id.rl_top);
        assertEquals(Activity_all_Recipes.class.getName(), all.getComponent().getClassName());
        assertEquals("pizza_category.php", all.getStringExtra("url"));
        assertEquals("yes", all.getStringExtra("get"));

        Intent nonVeg = tap(home, R.id.rl_chike);
        assertEquals(Activity_all_Recipes.class.getName(), nonVeg.getComponent().getClassName());
        assertEquals("pizza_veg_category.php", nonVeg.getStringExtra("url"));
        assertEquals("2", nonVeg.getStringExtra("cat"));
        // The salad tile is checked only for its cat value, the one extra that tells it apart from
        // the non-veg tile, which sends 2.
        assertEquals("1", tap(home, R.id.rl_salad).getStringExtra("cat"));

        // New recipes and favourites both open the grid screen; favourites are told apart by
        // isfav.
        Intent newest = tap(home, R.id.rl_pizza);
        assertEquals(Activity_cat_detail.class.getName(), newest.getComponent().getClassName());
        assertEquals("new_released_pizza_category.php", newest.getStringExtra("url"));

        Intent favourites = tap(home, R.id.rl_fav);
        assertEquals(Activity_cat_detail.class.getName(), favourites.getComponent().getClassName());
        assertEquals("yes", favourites.getStringExtra("isfav"));

        // With activity checking off, which is the default here, the share tap's intent carries
        // the market link.
        Intent share = tap(home, R.id.rl_share);
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        assertEquals("market://details?id=com.dorderia.pizzarecipe", share.getDataString());
    }

    @Test
    public void shareFallsBackToTheStorePageWhenNoMarketAppHandlesIt() {
        // With checking on, the shadow application refuses to start an intent that no activity
        // resolves, so the market link no longer goes through.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.dorderia.pizzarecipe"));
        // Package and class names are enough for the package manager shadow to hold this as a
        // match for the page intent.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(page, browser);
        // Home is built only after the resolver is registered, so the share tap sees it.
        Activity_Home_Activity home = Robolectric.buildActivity(Activity_Home_Activity.class).setup().get();

        // Only the data string is compared; the launched intent's action is not checked here.
        assertEquals(page.getDataString(), tap(home, R.id.rl_share).getDataString());
    }
}
