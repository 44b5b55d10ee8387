/*
 * Shows a two-column grid of recipes for one category, or the saved favourites, with a search box
 * that filters by title. Online and outside favourites mode, onCreate starts LoadRecipesTask,
 * which fetches JSON in the background and builds Recipe objects. On the main thread it then marks
 * those whose titles appear in the "like" list stored in SharedPreferences, and hands them to a
 * RecipeAdapter. Each adapter copies its starting list into the activity's allRecipes field and
 * filters its own list against that copy. onResume re-reads the favourites each time the screen
 * returns and rebuilds the adapter, so likes changed elsewhere show up.
 */
package com.dorderia.pizzarecipe;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_cat_detail extends AppCompatActivity {

    NetworkChecker networkChecker;
    JSONObject response;
    RecyclerView recyclerView;
    RecipeAdapter adapter;
    Activity_Home_Activity homeActivity = new Activity_Home_Activity();
    /**
     * Filled only in LoadRecipesTask.onPostExecute. The adapter built from it keeps this same list
     * object, so filtering rewrites it in place.
     */
    ArrayList<Recipe> recipes = new ArrayList<Recipe>();
    RelativeLayout progressLayout;
    Animation zoomAnimation;

    AlertDialogHelper alertHelper = new AlertDialogHelper();

    AdRequest adRequest;
    public AdView adView;

    RelativeLayout searchLayout;
    boolean searchVisible = false;
    EditText searchEdit;

    /**
     * Reassigned by each RecipeAdapter constructor to a copy of that adapter's starting list. It
     * is what filter draws from, and the text watcher filters only while it is non-empty.
     */
    private ArrayList<Recipe> allRecipes = new ArrayList<Recipe>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_detail);

        progressLayout = (RelativeLayout) findViewById(R.id.rl_progressbar_main);
        ImageView recipeImage = (ImageView) findViewById(R.id.img_recipes);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);

        adRequest = new AdRequest.Builder().build();
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);

        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomout);
        recipeImage.startAnimation(zoomAnimation);


        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Initializing to check internet connection
        networkChecker = new NetworkChecker(getApplicationContext());

        //Checking if internet connection is available or not
        recyclerView = (RecyclerView) findViewById(R.id.re_cat_recipes);
        // When offline, only the alert is shown and adapter stays null. The search watcher is
        // still safe, because allRecipes stays empty until some adapter has been built.
        if (networkChecker.isConnected()) {
            String isFav = getIntent().getStringExtra("isfav");
            if (isFav != null) {
                // Null, "" and the literal "null" all count as "no"; any other value, e.g. "yes",
                // selects favourites mode.
                isFav = isFav.equals("") ? "no" : (isFav.equals("null") ? "no" : isFav);
            } else {
                isFav = "no";
            }
            if (isFav.equals("no")) {
                new LoadRecipesTask().execute();
            } else {
                // Favourites are stored as a Gson JSON array of Recipe under "like". A missing key
                // gives a null string, which fromJson turns into null, so the list falls back to
                // empty.
                SharedPreferences prefs = getSharedPreferences("like_array", Context.MODE_PRIVATE);
                Gson gson = new Gson();
                String json = prefs.getString("like", null);
                ArrayList<Recipe> arrayList = gson.fromJson(json, new TypeToken<ArrayList<Recipe>>() {
                }.getType());
                ArrayList<Recipe> favRecipes = (arrayList == null) ? new ArrayList<Recipe>() : arrayList;
                GridLayoutManager gm = new GridLayoutManager(this, 2);
                recyclerView.setLayoutManager(gm);
                adapter = new RecipeAdapter(favRecipes, Activity_cat_detail.this);
                recyclerView.setAdapter(adapter);
            }


        } else {
            alertHelper.showAlert(Activity_cat_detail.this, "Internet Connection Error", "Please connect to working Internet connection", false);
        }

        //getting different fonts face
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BloggerSans.ttf");
        TextView titleView = (TextView) findViewById(R.id.txt_title);
        TextView catTitle = (TextView) findViewById(R.id.txt_cat_title);

        //Applying different fonst face
        catTitle.setTypeface(font);
        titleView.setTypeface(font);


        //Setting category title on top of screen
        catTitle.setText(getIntent().getStringExtra("title"));
        titleView.setText(getIntent().getStringExtra("title"));

        // Each tap toggles the search box. It shows it and opens the keyboard, or hides both and
        // clears the text.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!searchVisible) {
                    searchEdit.setVisibility(View.VISIBLE);
                    EditText txt = (EditText) findViewById(R.id.edit_search);
                    txt.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(txt, InputMethodManager.SHOW_IMPLICIT);
                    searchVisible = true;
                } else {
                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    searchEdit.setVisibility(View.GONE);
                    // Clearing the text fires the watcher, which calls filter("") and brings back
                    // the full list.
                    searchEdit.setText("");
                    searchVisible = false;
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is lowercased here, and filter lowercases it again, so the match
                // ignores case either way.
                String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
                if (!text.equals("")) {

                    // Empty and non-empty text make the same call, since filter("") restores
                    // everything. The size check skips filtering before any adapter holds recipes.
                    if (allRecipes.size() > 0) {
                        adapter.filter(text);
                    }

                } else {
                    if (allRecipes.size() > 0) {
                        adapter.filter(text);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //load recipes from JsonFetcher.java here
    class LoadRecipesTask extends AsyncTask<String, Void, String> {

        // Parsed here off the main thread, and handed to recipes only in onPostExecute.
        ArrayList<Recipe> parsed = new ArrayList<Recipe>();

        @Override
        protected void onPreExecute() {
            progressLayout.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                JsonFetcher jsonParser = new JsonFetcher();

                List<BasicNameValuePair> params = new ArrayList<>();
                // "yes" fetches the whole URL as is; any other value POSTs the "id" extra as
                // "category". A missing "get" extra throws here, and the catch below leaves parsed
                // empty.
                String getAll = getIntent().getStringExtra("get");
                // The request URL is the base from string resources followed by the "url" extra.
                String category = getResources().getString(R.string.url) + getIntent().getStringExtra("url");

                if (getAll.equals("yes")) {
                    response = jsonParser.fetch(category);
                } else {
                    String catId = getIntent().getStringExtra("id");
                    params.add(new BasicNameValuePair("category", catId));
                    response = jsonParser.fetch(category, "POST", params);

                }

                if (response != null) {
                    // Every item must carry all six string keys. A missing key throws, which keeps
                    // the recipes parsed before it and drops the rest.
                    JSONArray array = response.getJSONArray("AllDetails");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject cat = array.getJSONObject(i);

                        Recipe recipe = new Recipe();
                        recipe.setTitle(cat.getString("title"));
                        recipe.setImage(cat.getString("image"));
                        recipe.setPrepTime(cat.getString("prep_time"));
                        recipe.setCookTime(cat.getString("cook_time"));
                        recipe.setMethod(cat.getString("method"));
                        recipe.setIngredients(cat.getString("ingredients"));
                        // Every recipe starts as not liked; onPostExecute sets "1" for titles
                        // found in the stored favourites.
                        recipe.setFavourite("0");

                        parsed.add(recipe);
                    }

                    response.keys();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result string is unused; parsed carries the data to onPostExecute.
            return null;
        }


        @Override
        protected void onPostExecute(String result) {

            progressLayout.setVisibility(View.GONE);
            // A failed request or an empty response leaves no recipes.
            recipes.clear();
            recipes.addAll(parsed);

            // With no recipes, no adapter is set and the grid stays empty.
            if (recipes.size() > 0) {
                for (int j = 0; j < recipes.size(); j++) {
                    String title = recipes.get(j).getTitle();


                    // The favourites are decoded once per recipe. A recipe is marked "1" when any
                    // stored favourite has an exactly equal title, and the first match ends the
                    // search.
                    SharedPreferences prefs = getSharedPreferences("like_array", Context.MODE_PRIVATE);
                    Gson gson = new Gson();
                    String json = prefs.getString("like", null);
                    ArrayList<Recipe> arrayList = gson.fromJson(json, new TypeToken<ArrayList<Recipe>>() {
                    }.getType());
                    ArrayList<Recipe> favRecipes = (arrayList == null) ? new ArrayList<Recipe>() : arrayList;

                    for (int k = 0; k < favRecipes.size(); k++) {
                        if (favRecipes.get(k).getTitle().equals(title)) {
                            recipes.get(j).setFavourite("1");
                            break;
                        }
                    }
                }
                GridLayoutManager gm = new GridLayoutManager(Activity_cat_detail.this, 2);
                recyclerView.setLayoutManager(gm);
                adapter = new RecipeAdapter(recipes, Activity_cat_detail.this);
                recyclerView.setAdapter(adapter);
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Picasso transformation that clips an image to a rounded rectangle inset by margin pixels.
     */
    public static class RoundedTransform implements Transformation {
        private final int radius;
        private final int margin;

        public RoundedTransform(final int radius, final int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        @Override
        public Bitmap transform(final Bitmap source) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            // The output keeps the source size, and ARGB_8888 leaves the cut-off corners and
            // margin transparent.
            final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(output);
            // Example: radius 15, margin 0 on a 200x100 image draws the rect (0,0)-(200,100) with
            // corners rounded by 15 px. Margin 5 would draw (5,5)-(195,95).
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

            // Picasso expects a transformation that returns a new bitmap to recycle the source
            // itself.
            if (source != output) {
                source.recycle();
            }

            return output;
        }

        @Override
        public String key() {
            // Picasso uses this key to cache transformed images apart. RoundedTransform(15, 0)
            // gives "rounded(radius=15, margin=0)".
            return "rounded(radius=" + radius + ", margin=" + margin + ")";
        }

    }


    /**
     * Binds recipes to grid cells and filters them by title. The list it holds is the caller's own
     * list, so filter changes the caller's data too.
     */
    class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder> {

        Context context;
        ArrayList<Recipe> recipes;
        ArrayList<Recipe> filteredRecipes = new ArrayList<Recipe>();
        Recipe blankRecipe = new Recipe();
        AdRequest adRequest;
        NetworkChecker networkChecker;

        public RecipeAdapter(ArrayList<Recipe> recipes, Context c) {
            this.context = c;
            this.recipes = recipes;
            adRequest = new AdRequest.Builder().build();
            networkChecker = new NetworkChecker(c);

            // A fresh copy, so clearing recipes in filter does not lose the full set.
            allRecipes = new ArrayList<Recipe>();
            allRecipes.addAll(recipes);
        }

        @Override
        public RecipeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_grid, viewGroup, false);
            return new RecipeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final RecipeViewHolder recipeViewHolder, final int position) {

            final Recipe recipe = recipes.get(position);

            if (recipes.size() <= 0) {

                recipeViewHolder.listLayout.setVisibility(View.GONE);
            } else {

                recipeViewHolder.listLayout.setVisibility(View.VISIBLE);

                String title = recipe.getTitle();
                String cookTime = recipe.getCookTime();

                recipeViewHolder.titleView.setText(title);
                recipeViewHolder.prepTimeView.setText(cookTime);
                // The font asset is loaded again on every bind.
                Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/BloggerSans.ttf");
                recipeViewHolder.titleView.setTypeface(font);
                recipeViewHolder.prepTimeView.setTypeface(font);

                // fit() sizes the image to the ImageView. A failed load only logs the image URL
                // and leaves the view as it was.
                Picasso.with(context)
                        .load(recipes.get(position).getImage())
                        .transform(new RoundedTransform(15, 0))
                        .fit()
                        .into(recipeViewHolder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Log.e("no", recipes.get(position).getImage());
                    }
                });


                // "1" shows the liked icon; any other value shows the other one.
                if (recipe.getFavourite().equals("1")) {
                    recipeViewHolder.favIcon.setImageResource(R.mipmap.fav64);
                } else {
                    recipeViewHolder.favIcon.setImageResource(R.mipmap.fav164);

                }

                recipeViewHolder.listLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        String title = recipes.get(position).getTitle();
                        String cook = recipes.get(position).getCookTime();
                        String in = recipes.get(position).getIngredients();
                        String method = recipes.get(position).getMethod();
                        String url = recipes.get(position).getImage();

                        Intent i = new Intent(getApplicationContext(), Activity_detail_recipes.class);
                        i.putExtra("title", title);
                        i.putExtra("cook", cook);
                        i.putExtra("in", in);
                        i.putExtra("method", method);
                        i.putExtra("url", url);
                        // position is the index in the list as shown now, which may be filtered.
                        // It matches the list saved just below.
                        i.putExtra("click_on_detail", "yes");
                        i.putExtra("position", position);
                        startActivity(i);

                        // The current list, filtered or not, is saved as JSON under "array" so the
                        // detail screen can reach it, e.g. through the position extra.
                        SharedPreferences.Editor prefsEditor = getSharedPreferences("recipes_array", Context.MODE_PRIVATE).edit();
                        Gson gson = new Gson();
                        String json = gson.toJson(recipes);
                        prefsEditor.putString("array", json);
                        prefsEditor.commit();

                        if (v != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        // Clearing the text fires the watcher, which restores the full list behind
                        // the opened detail screen.
                        searchEdit.setVisibility(View.GONE);
                        searchEdit.setText("");
                    }
                });
            }
        }

        /**
         * Rebuilds recipes from allRecipes. Empty text restores all of them; otherwise it keeps
         * titles containing the lowercased text. Example: titles "Margherita" and "Pepperoni" with
         * "PEP" become "pep", which leaves only Pepperoni. notifyDataSetChanged then redraws the
         * grid.
         */
        public void filter(String charText) {

            charText = charText.toLowerCase(Locale.getDefault());
            recipes.clear();
            if (charText.length() == 0) {
                recipes.addAll(allRecipes);

            } else {
                for (Recipe recipe : allRecipes) {
                    if (recipe.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                        recipes.add(recipe);
                    }
                }

            }

            notifyDataSetChanged();

        }

        @Override
        public int getItemCount() {
            return recipes.size();
        }

        /**
         * Holds one grid cell's views. listLayout takes the click that opens the detail screen.
         */
        public class RecipeViewHolder extends RecyclerView.ViewHolder {

            TextView titleView, prepTimeView;
            public ImageView imageView;
            public ImageView favIcon;
            LinearLayout listLayout;
            RelativeLayout favLayout;

            public RecipeViewHolder(View itemView) {
                super(itemView);

                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                prepTimeView = (TextView) itemView.findViewById(R.id.tv_preptime);
                imageView = (ImageView) itemView.findViewById(R.id.iv_rv);
                listLayout = (LinearLayout) itemView.findViewById(R.id.ll_list);
                favLayout = (RelativeLayout) itemView.findViewById(R.id.rl_fav);
                favIcon = (ImageView) itemView.findViewById(R.id.iv_fav);
            }
        }
    }


    /**
     * The ad is paused while the screen is hidden and resumed in onResume.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Same normalization as in onCreate: null, "" and "null" mean "no".
        String isFav = getIntent().getStringExtra("isfav");
        if (isFav != null) {
            isFav = isFav.equals("") ? "no" : (isFav.equals("null") ? "no" : isFav);
        } else {
            isFav = "no";
        }
        if (isFav.equals("no")) {
            if (adapter != null) {
                // An active search has shrunk recipes to its matches; the new adapter below must
                // start from the full list, and gets the search again once built.
                adapter.filter("");
            }
            // recipes stays empty until LoadRecipesTask has delivered results, so a resume before
            // that skips the rebuild.
            if (recipes.size() > 0) {
                for (int i = 0; i < recipes.size(); i++) {
                    String title = recipes.get(i).getTitle();

                    SharedPreferences prefs = getSharedPreferences("like_array", Context.MODE_PRIVATE);
                    Gson gson = new Gson();
                    String json = prefs.getString("like", null);
                    ArrayList<Recipe> arrayList = gson.fromJson(json, new TypeToken<ArrayList<Recipe>>() {
                    }.getType());
                    ArrayList<Recipe> favRecipes = (arrayList == null) ? new ArrayList<Recipe>() : arrayList;

                    // A recipe unliked on the detail screen is no longer stored, so it goes back
                    // to "0".
                    recipes.get(i).setFavourite("0");
                    for (int k = 0; k < favRecipes.size(); k++) {
                        if (favRecipes.get(k).getTitle().equals(title)) {
                            recipes.get(i).setFavourite("1");
                            break;
                        }
                    }
                }
                GridLayoutManager gm = new GridLayoutManager(this, 2);
                recyclerView.setLayoutManager(gm);
                adapter = new RecipeAdapter(recipes, Activity_cat_detail.this);
                recyclerView.setAdapter(adapter);
                // Reapplies whatever search text is still in the box to the freshly built adapter.
                adapter.filter(searchEdit.getText().toString());

                //for refreshing adapter view
                adapter.notifyDataSetChanged();
            }

        } else {
            // Favourites mode rebuilds straight from the stored list on every resume, so recipes
            // unliked elsewhere drop out of the grid.
            SharedPreferences prefs = getSharedPreferences("like_array", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = prefs.getString("like", null);
            ArrayList<Recipe> arrayList = gson.fromJson(json, new TypeToken<ArrayList<Recipe>>() {
            }.getType());
            ArrayList<Recipe> favRecipes = (arrayList == null) ? new ArrayList<Recipe>() : arrayList;
            GridLayoutManager gm = new GridLayoutManager(Activity_cat_detail.this, 2);
            recyclerView.setLayoutManager(gm);
            adapter = new RecipeAdapter(favRecipes, this);
            recyclerView.setAdapter(adapter);
        }
    }
}
