/*
 * Drives the recipe detail screen the way a user reaches it. A category grid is opened against the
 * test recipe server, a cell is tapped, and the intent recorded from that tap builds the detail
 * activity. Helpers read views and public fields straight off the activity, and waits pump the
 * main looper until background work such as the image load lands. The like tests read the
 * like_array preferences, which every activity in a test shares, so a like made in one detail
 * shows in the grid, in a second detail and in the favourites list. Sharing is checked by reading
 * back the PDF the screen writes to external storage.
 */
package com.dorderia.pizzarecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The recipe detail as the grid opens it: tabs, lists, related row, like and sharing a PDF. */
@RunWith(RobolectricTestRunner.class)
public class RecipeDetailTest {

    /**
     * Screens keeps a static flag, so the server starts once and later tests in the same JVM reuse
     * it.
     */
    @Before
    public void server() throws Exception {
        Screens.startServer();
    }

    /**
     * The cell must already be laid out; a position without a view holder gives null and the click
     * throws.
     */
    private static Intent tapInGrid(Activity_cat_detail grid, int position) {
        RecipeGridTest.cell(grid, position).performClick();
        return shadowOf(grid).getNextStartedActivity();
    }

    /**
     * Runs the detail through its full start-up with the tapped intent's extras, so the screen
     * reads them exactly as it would after a real tap.
     */
    private static Activity_detail_recipes detail(Intent intent) {
        return Robolectric.buildActivity(Activity_detail_recipes.class, intent).setup().get();
    }

    private static String text(Activity_detail_recipes detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a fresh row rather than reading a laid-out child, so rows off screen
     * can be read too; it assumes each row is a bare TextView.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /**
     * The resource the like button's drawable was created from: fav164 on a fresh recipe and fav64
     * once it is liked, as the like test shows.
     */
    private static int likeIcon(Activity_detail_recipes detail) {
        return shadowOf(detail.likeButton.getDrawable()).getCreatedFromResId();
    }

    /**
     * Gives an empty string when nothing has ever been liked.
     */
    private static String liked() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("like_array", 0).getString("like", "");
    }

    @Test
    public void detailShowsTheRecipeOnTwoTabsAndOpensARelatedOne() throws Exception {
        // Cheese Lovers holds two recipes, and Four Cheese sits at position 0.
        Activity_cat_detail grid = RecipeGridTest.open(RecipeGridTest.category("2", "Cheese Lovers"));
        final Activity_detail_recipes detail = detail(tapInGrid(grid, 0));
        assertEquals("Four Cheese", text(detail, R.id.txt_title));
        assertEquals("Four Cheese", text(detail, R.id.txt_cat_name));
        assertEquals("12", text(detail, R.id.txt_total));
        // The image arrives in the background, so the looper is pumped until the view has a
        // drawable.
        Screens.waitUntil(() -> detail.recipeImage.getDrawable() != null);

        // backslash-n splits the steps, and every '?' shows as '/'
        assertEquals(3, detail.methodList.getAdapter().getCount());
        assertEquals("Scatter the four cheeses.", row(detail.methodList, 1));
        assertEquals(6, detail.detailList.getAdapter().getCount());
        assertEquals("1/4 cup cream", row(detail.detailList, 1));
        // The method tab shows first, and selecting tab 1 swaps which of the two layouts is
        // visible.
        assertEquals(View.VISIBLE, detail.methodLayout.getVisibility());
        ((TabLayout) detail.findViewById(R.id.tabs)).getTabAt(1).select();
        assertEquals(View.VISIBLE, detail.detailLayout.getVisibility());
        assertEquals(View.GONE, detail.methodLayout.getVisibility());

        // the related row hides the recipe on screen
        RecyclerView related = (RecyclerView) detail.findViewById(R.id.re_cat_recipes);
        // The recipe on screen stays in the related row but is hidden, so positions still match
        // the grid's: the neighbour tapped below reports position 1.
        assertEquals(View.GONE, related.findViewHolderForAdapterPosition(0).itemView.getVisibility());
        View other = related.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, other.getVisibility());
        other.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("Cheese Garlic Bread Pizza", next.getStringExtra("title"));
        assertEquals(1, next.getIntExtra("position", -1));
        // Opening a related recipe finishes the current detail rather than stacking a second one
        // on it.
        assertTrue(detail.isFinishing());
        Activity_detail_recipes second = detail(next);
        assertEquals("10", text(second, R.id.txt_total));
        // In the second detail the hidden cell moves to position 1, the recipe now shown.
        assertEquals(View.GONE, ((RecyclerView) second.findViewById(R.id.re_cat_recipes))
                .findViewHolderForAdapterPosition(1).itemView.getVisibility());
    }

    @Test
    public void missingEmptyOrNullCookTimeShowsZero() {
        // putExtra changes this intent in place, so each later detail gets the same extras plus
        // the newer cook value.
        Intent intent = Screens.plainRecipe();
        assertEquals("0", text(detail(intent), R.id.txt_total));
        assertEquals("0", text(detail(intent.putExtra("cook", "")), R.id.txt_total));
        // The text "null", as well as a missing or empty value, shows a cook time of 0.
        assertEquals("0", text(detail(intent.putExtra("cook", "null")), R.id.txt_total));
    }

    @Test
    public void likeMarksTheRecipeHereAndInTheGridAndASecondTapUnlikesIt() throws Exception {
        // The controller is kept so the grid can be paused and resumed, after which it shows the
        // current likes.
        ActivityController<Activity_cat_detail> gridController =
                RecipeGridTest.openController(RecipeGridTest.category("4", "Meat Feast"));
        final Activity_cat_detail grid = gridController.get();
        Intent open = tapInGrid(grid, 0);
        Activity_detail_recipes detail = detail(open);
        assertEquals(R.mipmap.fav164, likeIcon(detail));

        detail.likeButton.performClick();
        assertEquals(R.mipmap.fav64, likeIcon(detail));
        // Likes are stored as a JSON array of recipe objects.
        assertTrue(liked().contains("\"title\":\"Pepperoni\""));
        // The ingredients keep their literal backslash-n separator; JSON escapes the backslash
        // once and this Java literal doubles both.
        assertTrue(liked().contains("\"ingredients\":\"1 pizza dough\\\\n1/2 cup tomato sauce"));
        assertTrue(liked().contains("\"cookTime\":\"12\""));
        assertTrue(liked().contains("\"favourite\":\"1\""));
        assertTrue(liked().contains("\"image\":\"http://127.0.0.1:8765/pizza/red.png\""));

        gridController.pause().resume();
        Screens.waitUntil(() -> grid.recyclerView.findViewHolderForAdapterPosition(0) != null);
        assertEquals(R.mipmap.fav64, RecipeGridTest.favIcon(grid, 0));
        // A new detail built from the same intent opens with the liked icon, so the detail reads
        // likes from preferences when it opens.
        assertEquals(R.mipmap.fav64, likeIcon(detail(open)));

        // Tapping again removes the whole entry: the title no longer appears anywhere in the
        // stored JSON.
        detail.likeButton.performClick();
        assertEquals(R.mipmap.fav164, likeIcon(detail));
        assertFalse(liked().contains("Pepperoni"));
        gridController.pause().resume();
        // After the resume, the grid's cells are waited for again before their icons are read.
        Screens.waitUntil(() -> grid.recyclerView.findViewHolderForAdapterPosition(0) != null);
        assertEquals(R.mipmap.fav164, RecipeGridTest.favIcon(grid, 0));
    }

    @Test
    public void favouritesListTheLikedRecipesAndOpenThem() throws Exception {
        Activity_cat_detail grid = RecipeGridTest.open(RecipeGridTest.category("3", "Chicken"));
        // Position 1 in Chicken is Chicken Tikka; it is the only like in this test, so favourites
        // should hold exactly one recipe.
        detail(tapInGrid(grid, 1)).likeButton.performClick();

        Activity_Home_Activity home = Robolectric.buildActivity(Activity_Home_Activity.class).setup().get();
        home.findViewById(R.id.rl_fav).performClick();
        // The intent Home recorded for its favourites tile opens the grid, which lists only liked
        // recipes.
        Activity_cat_detail favourites = RecipeGridTest.open(shadowOf(home).getNextStartedActivity());
        assertEquals(1, favourites.recyclerView.getAdapter().getItemCount());
        assertEquals("Chicken Tikka", RecipeGridTest.title(favourites, 0));
        assertEquals(R.mipmap.fav64, RecipeGridTest.favIcon(favourites, 0));

        final Activity_detail_recipes detail = detail(tapInGrid(favourites, 0));
        assertEquals("Chicken Tikka", text(detail, R.id.txt_title));
        // Row 3 of the ingredients is still there, so a like entry holds enough to rebuild the
        // detail screen.
        assertEquals("Coriander", row(detail.detailList, 3));
        Screens.waitUntil(() -> detail.recipeImage.getDrawable() != null);
    }

    @Test
    public void shareWritesThePdfAndSendsIt() throws Exception {
        Activity_cat_detail grid = RecipeGridTest.open(RecipeGridTest.category("5", "Seafood"));
        final Activity_detail_recipes detail = detail(tapInGrid(grid, 0));
        // The picture must have loaded before sharing; the check at the end expects one image
        // embedded in the page.
        Screens.waitUntil(() -> detail.recipeImage.getDrawable() != null);

        detail.shareButton.performClick();
        Intent send = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // The PDF goes out as a content URI under the app's provider authority, not as a file
        // path.
        Uri attachment = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", attachment.getScheme());
        assertEquals("com.dorderia.pizzarecipe.provider", attachment.getAuthority());

        File[] written = new File(Environment.getExternalStorageDirectory(), "Pizza Recipes").listFiles();
        // Exactly one file in the folder: one share writes one PDF.
        assertEquals(1, written.length);
        // The file name is the title, then a timestamp of eight digits, a T and six digits, then
        // .pdf.
        assertTrue(written[0].getName().matches("Prawn and Garlic\\d{8}T\\d{6}\\.pdf"));
        PdfReader reader = new PdfReader(written[0].getPath());
        // The PDF library reads page 1 back, so the checks run against the text actually written
        // to the file.
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        assertTrue(text.contains("Prawn and Garlic"));
        assertTrue(text.contains("150 g prawns"));
        assertTrue(text.contains("Method:"));
        // A single entry in the page's XObject resources means one image was embedded.
        assertEquals(1, reader.getPageN(1).getAsDict(com.lowagie.text.pdf.PdfName.RESOURCES)
                .getAsDict(com.lowagie.text.pdf.PdfName.XOBJECT).size());
    }
}
