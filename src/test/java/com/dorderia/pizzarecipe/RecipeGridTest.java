/*
 * Exercises the recipe grid screen against the test recipe server, opened either with a hand-built
 * category intent or through Home's tiles. The static helpers are shared with the detail tests:
 * one builds the intent the grid reads, one runs the activity and pumps the main looper until
 * cells are laid out, and the rest read a laid-out view holder. The tests cover listing and
 * opening recipes, like marks taken from the like_array preferences, and the search filter,
 * including across a stop and restart. They also cover an unknown category and an offline device,
 * where no adapter is ever set.
 */
package com.dorderia.pizzarecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The recipe grid that a category row and Home's New Recipes tile open. */
@RunWith(RobolectricTestRunner.class)
public class RecipeGridTest {

    @Before
    public void server() throws Exception {
        Screens.startServer();
    }

    /**
     * Mirrors the extras a category row sends; only the id, which picks the recipes, and the title
     * vary between callers.
     */
    static Intent category(String id, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), Activity_cat_detail.class)
                .putExtra("title", name).putExtra("id", id).putExtra("get", "no")
                .putExtra("url", "get_pizza.php").putExtra("isfav", "no");
    }

    static Activity_cat_detail open(Intent intent) throws InterruptedException {
        return openController(intent).get();
    }

    /**
     * The wait needs both an adapter and at least one child, because the adapter appears only once
     * the data arrive and cells only after layout; it fails after 15 seconds.
     */
    static ActivityController<Activity_cat_detail> openController(Intent intent) throws InterruptedException {
        ActivityController<Activity_cat_detail> controller = Robolectric.buildActivity(Activity_cat_detail.class, intent).setup();
        final Activity_cat_detail grid = controller.get();
        Screens.waitUntil(() -> grid.recyclerView.getAdapter() != null && grid.recyclerView.getChildCount() > 0);
        return controller;
    }

    /**
     * Gives a null holder, and so a NullPointerException, for a position that is not laid out.
     */
    static View cell(Activity_cat_detail grid, int position) {
        return grid.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(Activity_cat_detail grid, int position) {
        return ((TextView) cell(grid, position).findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * fav64 marks a liked title and fav164 an unliked one.
     */
    static int favIcon(Activity_cat_detail grid, int position) {
        ImageView icon = (ImageView) cell(grid, position).findViewById(R.id.iv_fav);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void categoryShowsItsRecipesAndOpensOne() throws Exception {
        Activity_cat_detail grid = open(category("2", "Cheese Lovers"));
        assertEquals(2, grid.recyclerView.getAdapter().getItemCount());
        assertEquals("Four Cheese", title(grid, 0));
        // The prep time cell shows the recipe's cook value, 12 for Four Cheese.
        assertEquals("12", ((TextView) cell(grid, 0).findViewById(R.id.tv_preptime)).getText().toString());

        cell(grid, 1).performClick();
        Intent detail = shadowOf(grid).getNextStartedActivity();
        assertEquals(Activity_detail_recipes.class.getName(), detail.getComponent().getClassName());
        assertEquals("Cheese Garlic Bread Pizza", detail.getStringExtra("title"));
        assertEquals("10", detail.getStringExtra("cook"));
        // The ingredients travel with a literal backslash-n separator; the Java literal doubles
        // the backslash.
        assertTrue(detail.getStringExtra("in").startsWith("1 pizza dough\\n2 tbsp garlic butter"));
        assertTrue(detail.getStringExtra("method").startsWith("Brush the dough"));
        assertEquals("http://127.0.0.1:8765/pizza/yellow.png", detail.getStringExtra("url"));
        assertEquals("yes", detail.getStringExtra("click_on_detail"));
        // The position extra is the adapter position tapped, here 1.
        assertEquals(1, detail.getIntExtra("position", -1));
        // Opening a category also saves its recipe list under array in the recipes_array
        // preferences.
        String stored = grid.getSharedPreferences("recipes_array", 0).getString("array", "");
        assertTrue(stored.contains("Four Cheese") && stored.contains("Cheese Garlic Bread Pizza"));
    }

    @Test
    public void newRecipesListsTheNewestFirst() throws Exception {
        Activity_Home_Activity home = Robolectric.buildActivity(Activity_Home_Activity.class).setup().get();
        home.findViewById(R.id.rl_pizza).performClick();
        Activity_cat_detail grid = open(shadowOf(home).getNextStartedActivity());
        // The New Recipes tile's grid holds five recipes, the newest first.
        assertEquals(5, grid.recyclerView.getAdapter().getItemCount());
        assertEquals("Prawn and Garlic", title(grid, 0));
        assertEquals("Pepperoni", title(grid, 1));
    }

    @Test
    public void likedTitlesAreMarked() throws Exception {
        // A like entry with only a title and favourite is enough to mark the matching cell.
        RuntimeEnvironment.getApplication().getSharedPreferences("like_array", 0).edit()
                .putString("like", "[{\"title\":\"Four Cheese\",\"favourite\":\"1\"}]").commit();
        Activity_cat_detail grid = open(category("2", "Cheese Lovers"));
        assertEquals(R.mipmap.fav64, favIcon(grid, 0));
        assertEquals(R.mipmap.fav164, favIcon(grid, 1));
    }

    @Test
    public void searchKeepsMatchingTitlesInAnyCaseAndRestoresAll() throws Exception {
        Activity_cat_detail grid = open(category("4", "Meat Feast"));
        // The same adapter object is read throughout, so filtering changes its contents in place
        // rather than swapping adapters.
        RecyclerView.Adapter<?> recipes = grid.recyclerView.getAdapter();
        View search = grid.findViewById(R.id.rl_search);

        // The search box stays hidden until the search view is tapped, and a second tap hides it
        // again.
        search.performClick();
        assertEquals(View.VISIBLE, grid.searchEdit.getVisibility());
        // Matching ignores case: PEPPER keeps one of the category's two recipes, and an empty
        // query brings both back.
        grid.searchEdit.setText("PEPPER");
        assertEquals(1, recipes.getItemCount());
        grid.searchEdit.setText("");
        assertEquals(2, recipes.getItemCount());

        grid.searchEdit.setText("feast");
        assertEquals(1, recipes.getItemCount());
        // Closing the search with a query still typed also restores the full list.
        search.performClick();
        assertEquals(View.GONE, grid.searchEdit.getVisibility());
        assertEquals(2, recipes.getItemCount());
    }

    @Test
    public void searchStillRestoresAllAfterLeavingAndReturning() throws Exception {
        ActivityController<Activity_cat_detail> controller = openController(category("4", "Meat Feast"));
        Activity_cat_detail grid = controller.get();
        grid.findViewById(R.id.rl_search).performClick();
        grid.searchEdit.setText("PEPPER");

        // After a full stop and restart, the filter stays applied and clearing it still brings
        // back the full list; the adapter is read afresh in case the restart replaced it.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, grid.recyclerView.getAdapter().getItemCount());
        grid.searchEdit.setText("");
        assertEquals(2, grid.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void unknownCategoryLeavesTheGridEmpty() throws Exception {
        final Activity_cat_detail grid = Robolectric.buildActivity(Activity_cat_detail.class, category("99", "None")).setup().get();
        // No cells ever appear for an unknown id, so the wait is on the progress layout hiding
        // instead.
        Screens.waitUntil(() -> grid.progressLayout.getVisibility() == View.GONE);
        assertNull(grid.recyclerView.getAdapter());
    }

    @Test
    public void offlineShowsTheConnectionError() {
        // With no active network, the error dialog exists as soon as setup returns, with no looper
        // pumping, and the grid never gets an adapter.
        Screens.goOffline();
        Activity_cat_detail grid = Robolectric.buildActivity(Activity_cat_detail.class, category("2", "Cheese Lovers")).setup().get();

        assertEquals("Internet Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(grid.recyclerView.getAdapter());
    }
}
