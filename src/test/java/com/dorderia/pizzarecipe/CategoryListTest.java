/*
 * Robolectric tests of Activity_all_Recipes opened from Home's tiles: which rows each tile lists,
 * what a row shows, and the intent a row click sends. openFromHome clicks a tile on a fresh Home,
 * builds the list from the intent Home started and waits for its adapter. name inflates a row
 * through that adapter to read its category name. The last test turns the network off and expects
 * an error dialog instead of a list.
 */
package com.dorderia.pizzarecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The category list that Home's first three tiles open, against the recipe server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

    /**
     * Every test fetches categories from this server, so it is started before each one.
     */
    @Before
    public void server() throws Exception {
        Screens.startServer();
    }

    /**
     * tile is the view id of a Home tile; the started intent carries the url and flags that the
     * list loads with.
     */
    private Activity_all_Recipes openFromHome(int tile) throws InterruptedException {
        Activity_Home_Activity home = Robolectric.buildActivity(Activity_Home_Activity.class).setup().get();
        home.findViewById(tile).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        final Activity_all_Recipes list = Robolectric.buildActivity(Activity_all_Recipes.class, intent).setup().get();
        // The adapter is set only after the response arrives, so the callers can count rows once
        // this returns.
        Screens.waitUntil(() -> list.recipeList.getAdapter() != null);
        return list;
    }

    private String name(ListView list, int row) {
        // Passing null as the convert view inflates a fresh row on each call.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.txt_cat_name)).getText().toString();
    }

    @Test
    public void allRecipesListsEveryCategoryAndOpensItsRecipes() throws Exception {
        // favourites are stored with a title only
        RuntimeEnvironment.getApplication().getSharedPreferences("like_array", 0).edit()
                .putString("like", "[{\"title\":\"Margherita\",\"favourite\":\"1\"}]").commit();
        Activity_all_Recipes list = openFromHome(R.id.rl_top);
        assertEquals("All Recipes", ((TextView) list.findViewById(R.id.txt_title)).getText().toString());
        // Five rows: the 2 vegetable and 3 non-vegetable categories that the next test counts.
        assertEquals(5, list.recipeList.getAdapter().getCount());
        final View row = list.recipeList.getAdapter().getView(0, null, list.recipeList);
        assertEquals("Classic Veggie", ((TextView) row.findViewById(R.id.txt_cat_name)).getText().toString());
        // txt_total shows the category's recipe count as text.
        assertEquals("2", ((TextView) row.findViewById(R.id.txt_total)).getText().toString());
        // The image loads separately from the row text, so the test waits until a drawable is set.
        Screens.waitUntil(() -> ((ImageView) row.findViewById(R.id.img_recipes)).getDrawable() != null);

        // Row 2 is Chicken; its intent has to open Activity_cat_detail for that category.
        list.recipeList.performItemClick(row, 2, 2);
        Intent recipes = shadowOf(list).getNextStartedActivity();
        assertEquals(Activity_cat_detail.class.getName(), recipes.getComponent().getClassName());
        // The extras carry the clicked category's id and title, with get_pizza.php as the next url
        // and get set to "no".
        assertEquals("3", recipes.getStringExtra("id"));
        assertEquals("get_pizza.php", recipes.getStringExtra("url"));
        assertEquals("no", recipes.getStringExtra("get"));
        assertEquals("Chicken", recipes.getStringExtra("title"));
    }

    @Test
    public void vegetableAndNonVegetableTilesListOnlyTheirKind() throws Exception {
        ListView vegetable = openFromHome(R.id.rl_salad).recipeList;
        // The vegetable tile lists only the 2 vegetable categories, in server order.
        assertEquals(2, vegetable.getAdapter().getCount());
        assertEquals("Classic Veggie", name(vegetable, 0));
        assertEquals("Cheese Lovers", name(vegetable, 1));

        ListView nonVegetable = openFromHome(R.id.rl_chike).recipeList;
        assertEquals(3, nonVegetable.getAdapter().getCount());
        assertEquals("Chicken", name(nonVegetable, 0));
        // Index 2 is the last of the three non-vegetable rows.
        assertEquals("Seafood", name(nonVegetable, 2));
    }

    @Test
    public void offlineShowsTheConnectionErrorAndSendsNoRequest() throws Exception {
        // The network is turned off before the screen is built, so the connection check runs
        // during setup.
        Screens.goOffline();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_all_Recipes.class)
                .putExtra("url", "pizza_category.php").putExtra("get", "yes");
        Activity_all_Recipes list = Robolectric.buildActivity(Activity_all_Recipes.class, intent).setup().get();

        assertEquals("Internet Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The progress view is hidden even though nothing was loaded.
        assertEquals(View.GONE, list.progressLayout.getVisibility());
        // A null adapter shows that no list was ever filled.
        assertNull(list.recipeList.getAdapter());
    }
}
