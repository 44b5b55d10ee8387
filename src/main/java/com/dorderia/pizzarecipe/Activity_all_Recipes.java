/*
 * Shows a list of recipes fetched from a server and opens a detail screen when a row is tapped.
 * onCreate sets up the views, loads a banner ad and, if a connection is available, runs
 * LoadRecipesTask. That task's background step fills the shared recipes list from the JSON
 * "AllDetails" array, and its post-execute step binds a RecipeAdapter over that same list to the
 * ListView. Tapping a row may first request an interstitial ad, then starts Activity_cat_detail
 * with the row's name and id.
 */
package com.dorderia.pizzarecipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_all_Recipes extends AppCompatActivity {

    ListView recipeList;
    /**
     * Shared by reference between LoadRecipesTask, which clears and refills it off the UI thread,
     * and RecipeAdapter. Adapter positions and click positions therefore index this same list.
     */
    ArrayList<Recipe> recipes = new ArrayList<Recipe>();
    /**
     * Holds the last parsed server response, or null when the fetch returned nothing; it is only
     * read inside doInBackground.
     */
    JSONObject jsonResponse;
    AlertDialogHelper alertHelper = new AlertDialogHelper();
    RelativeLayout progressLayout;
    // Ads (Google)
    public AdView adView;
    RecipeAdapter adapter;
    NetworkChecker networkChecker;
    /**
     * A fresh instance made with new, so isAdReady and restartTimer act on this object's own state
     * rather than on any home screen launched by the system.
     */
    Activity_Home_Activity homeActivity = new Activity_Home_Activity();

    /**
     * Replaced on every row click that passes the isAdReady check; showInterstitial reads
     * whichever instance was assigned last.
     */
    public InterstitialAd interstitialAd ;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all__recipes);
        // Initiating...
        recipeList = (ListView) findViewById(R.id.list_all_recipes_cat);
        // Shown by onPreExecute and hidden by showRecipes, so it covers the list while the fetch
        // runs.
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progressbar_main);

        // creating an ad banner....
        adRequest = new AdRequest.Builder().build();
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);

        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Network...
        networkChecker = new NetworkChecker(getApplicationContext());
        // Custom font...
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BloggerSans.ttf");
        txtTitle.setText(getIntent().getStringExtra("title"));
        txtTitle.setTypeface(font);
        // Checking internet connection...
        if(networkChecker.isConnected())
            new LoadRecipesTask().execute();
        else
            alertHelper.showAlert(Activity_all_Recipes.this, "Internet Connection Error", "Please connect to working Internet connection", false);

        // No adapter is set when the fetch yields no recipes, so clicks only arrive for real rows
        // and position is a valid index into recipes.
        recipeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Ad loading is asynchronous, so the detail screen below is started without
                // waiting; onAdLoaded shows the ad whenever it arrives.
                if(homeActivity.isAdReady()){
                    interstitialAd = new InterstitialAd(Activity_all_Recipes.this);
                    interstitialAd.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
                    interstitialAd.loadAd(adRequest);

                    // The listener is attached after loadAd is called; it shows the ad on load and
                    // reports both a close and a failure to restartTimer.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            showInterstitial();
                        }

                        @Override
                        public void onAdClosed() {
                            // A close and a load failure are both reported to
                            // homeActivity.restartTimer, so a failed ad is counted the same as a
                            // closed one.
                            homeActivity.restartTimer();
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            homeActivity.restartTimer();
                            super.onAdFailedToLoad(i);
                        }
                    });
                }
                // For example, tapping the third row (position 2) sends the third Recipe's name
                // and id.
                String title = recipes.get(position).getName();
                String id1 = recipes.get(position).getId();

                Intent intent = new Intent(getApplicationContext(), Activity_cat_detail.class);
                intent.putExtra("title", title);

                // parameter of url...
                intent.putExtra("id", id1);
                // These keys match the extras this activity reads in doInBackground, where any
                // "get" value other than "yes" selects a POST and "url" is appended to
                // R.string.url.
                intent.putExtra("get", "no");
                intent.putExtra("url", "get_pizza.php");
                intent.putExtra("isfav", "no");
                startActivity(intent);
            }
        });
    }

    public void showInterstitial() {
        // Guards show() so it only runs once the load has completed.
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onPause() {
        // Pauses the banner before the activity loses focus; onResume resumes it after
        // super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume the AdView.
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Binds each Recipe to a row inflated from adapter_cat, reusing recycled rows through
     * ViewHolder tags and loading each row's image with Picasso.
     */
    public class RecipeAdapter extends BaseAdapter implements View.OnClickListener {

        private Activity activity;
        private ArrayList<Recipe> items;
        Context context;
        private LayoutInflater inflater = null;
        public Resources resources;

        Recipe item = null;
        Recipe currentItem;
        int size = 0;
        AdRequest adRequest;

        public RecipeAdapter(Activity act, ArrayList<Recipe> data, Resources res) {

            context = activity = act;
            items = data;
            resources = res;
            inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        //set here your entry list data size
        @Override
        public int getCount() {
            // An empty list still reports one row; getView inflates it but leaves it unfilled
            // because items.size() is 0.
            return items.size() <= 0 ? 1 : items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself as an Integer, not the Recipe at that position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /********* Create a holder Class to contain inflated xml file elements *********/
        public class ViewHolder{

            public TextView nameView;
            public TextView totalView;
        }

        /*****************  This function used by adapter ****************/
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            final ViewHolder holder;

            // A new row is inflated only when no recycled view is passed in; recycled rows get
            // their holder back from the tag.
            if (convertView == null) {
                adRequest = new AdRequest.Builder().build();

                /****** Inflate adapter_cat.xml file for each row *******/
                convertView = inflater.inflate(R.layout.adapter_cat, null);

                /****** View Holder Object to contain adapter_cat.xml file elements ******/
                holder = new ViewHolder();

                holder.nameView = (TextView) convertView.findViewById(R.id.txt_cat_name);
                holder.totalView = (TextView) convertView.findViewById(R.id.txt_total);


                /************  Keep holder on the row view ************/
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // For the placeholder row of an empty list, get(0) throws, and the exception is
            // swallowed here, leaving currentItem unchanged.
            try {
                currentItem = items.get(position);
            }catch (Exception e) { }
            if (items.size() > 0) {
                /***** Get each Model object from Arraylist ********/
                item = items.get(position);


                String name = item.getName();
                // When the name is null, a recycled row keeps the text and image from its previous
                // binding.
                if(name!=null){
                    /************  Set Model values in Holder elements ***********/
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BloggerSans.ttf");

                    holder.nameView.setText(item.getName());
                    holder.totalView.setText(item.getTotal());
                    holder.nameView.setTypeface(font);
                    holder.totalView.setTypeface(font);

                    // Picasso loads the image URL asynchronously into the row's ImageView and logs
                    // success or failure under the "vg" tag; on failure it also logs the URL.
                    Picasso.with(context).load(item.getImage())
                            .into((ImageView) convertView.findViewById(R.id.img_recipes),new Callback() {
                                @Override
                                public void onSuccess() {
                                    Log.e("vg", "yes");
                                }
                                @Override
                                public void onError() {
                                    Log.e("vg", "no");
                                    Log.e("vg",item.getImage());
                                }
                            });
                }
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {

            Log.v("CustomAdapter", "=====Row button clicked=====");
        }
    }


    /**
     * Async task class to get json by making HTTP call
     * */
    class LoadRecipesTask extends AsyncTask<String, JSONObject, String> {

        /**
         * Runs on the UI thread before doInBackground, so the progress overlay appears before any
         * network work starts.
         */
        @Override
        protected void onPreExecute() {
            // Showing progress bar
            progressLayout.setVisibility(View.VISIBLE);

            super.onPreExecute();
        }

        /**
         * Runs off the UI thread. Every exception is caught and printed, so a failed request or
         * parse leaves recipes holding whatever was added before the failure.
         */
        @Override
        protected String doInBackground(String... params) {

            try{
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                // Clearing before the fetch means a failed request ends with an empty list, and
                // showRecipes then sets no adapter.
                recipes.clear();
                // Creating service handler class instance
                JsonFetcher jParser = new JsonFetcher();
                String url = getResources().getString(R.string.url) + getIntent().getStringExtra("url");
                // "yes" makes a plain fetch of the URL; otherwise the "cat" extra is sent as a
                // POST under main_category_id. A missing "get" extra throws here and is caught
                // below.
                if(getIntent().getStringExtra("get").equals("yes"))
                    jsonResponse = jParser.fetch(url);
                else{

                    String cat = getIntent().getStringExtra("cat");
                    nameValuePairs.add(new BasicNameValuePair("main_category_id", cat));
                    jsonResponse = jParser.fetch(url, "POST",nameValuePairs);
                }

                // A null response skips parsing and leaves the list empty.
                if (jsonResponse != null)
                {

                    // Each element must carry name, image, total and id as strings. If, for
                    // example, the fifth element lacks "total", getString throws and only the
                    // first four recipes are kept.
                    JSONArray recipeArray = jsonResponse.getJSONArray("AllDetails");
                    for (int i = 0; i < recipeArray.length(); i++) {
                        JSONObject c = recipeArray.getJSONObject(i);
                        Recipe r = new Recipe();
                        r.setName(c.getString("name"));
                        r.setImage(c.getString("image"));
                        r.setTotal(c.getString("total"));
                        r.setId(c.getString("id"));
                        recipes.add(r);
                    }
                    jsonResponse.keys();
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
            // The result is always null; showRecipes receives it only to pass it on to
            // super.onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            showRecipes(result);
        }

        /**
         * Hides the progress overlay in every case, but binds the adapter only when recipes is
         * non-empty, so an empty or failed fetch shows no rows and no message.
         */
        protected void showRecipes(String result1) {
            // Hide the progress bar after getting all products
            progressLayout.setVisibility(View.GONE);
            if(recipes.size()>0){
                // For each recipe, this reloads the liked list saved as JSON under "like" in the
                // "like_array" preferences and scans it for a title equal to the recipe's name,
                // stopping at the first match.
                for (int i = 0; i < recipes.size(); i++){
                    //Get Saved list of like from SharedPrefence
                    String title = recipes.get(i).getName();
                    final String PREFS_NAME = "like_array";
                    SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    String preferenceList = prefs.getString("like", null);
                    Gson gson = new Gson();
                    // Gson returns null for a null string, so a missing preference reaches the
                    // null check below and becomes an empty list.
                    ArrayList<Recipe> likedRecipes = gson.fromJson(preferenceList, new TypeToken<ArrayList<Recipe>>() {
                    }.getType());
                    if (likedRecipes == null)
                        likedRecipes = new ArrayList<Recipe>();

                    for (int k = 0; k < likedRecipes.size(); k++)
                    {
                        if(likedRecipes.get(k).getTitle().equals(title)){
                            break;
                        }
                    }
                }
                // updating listview
                adapter = new RecipeAdapter(Activity_all_Recipes.this, recipes,getResources());
                // The adapter receives the same recipes list object, so later changes to that list
                // reach it directly.
                recipeList.setAdapter(adapter);
            }
            super.onPostExecute(result1);

        }

    }
}
