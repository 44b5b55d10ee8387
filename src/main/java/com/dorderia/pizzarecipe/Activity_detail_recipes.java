/*
 * Shows one recipe taken from intent extras: a header image, the cook time, and two tabs that swap
 * between a directions list and an ingredients list, plus a horizontal strip of related recipes.
 * Ingredient and method text arrive as single strings and are split into rows on a literal
 * backslash-n pair. The like button toggles the recipe by title in a JSON list kept in
 * SharedPreferences. The share button builds pdfContent and then calls createPdf, which writes a
 * PDF and hands it to a send intent. Tapping a related card restarts this activity with that
 * card's extras and saves the card list so the next instance can rebuild the strip, and tab
 * switches, likes and shares each call loadInterstitialAd.
 */
package com.dorderia.pizzarecipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class Activity_detail_recipes extends AppCompatActivity {
    TextView titleText;
    ImageView likeButton,shareButton,recipeImage;
    /**
     * Scratch list rebuilt on every like click from the saved list and then written back, so
     * outside that handler it only mirrors the last saved state.
     */
    ArrayList<Recipe> likedRecipes = new ArrayList<Recipe>();
    /**
     * Set only inside the like handler when the title is found, and put back to false in the
     * unlike branch, so each click starts from false.
     */
    boolean isLiked = false;
    ListView detailList,methodList;
    RelativeLayout detailLayout,methodLayout;
    private TabLayout tabLayout;
    /**
     * These three hold the extras after clean-up in onCreate (cook time defaulted to "0", question
     * marks turned into slashes), and they are what the like and share handlers later save or
     * print.
     */
    String cookTime;
    String method;
    String ingredients;
    /**
     * Index of this recipe within the related list, from the "position" extra (0 if absent);
     * bindRecipe hides the card at this index.
     */
    int selectedPosition = 0;
    /**
     * Replaced by the RelatedRecipesAdapter constructor with a copy of the strip's list.
     */
    private ArrayList<Recipe> relatedRecipes = new ArrayList<Recipe>();
    public AdView adView;
    /**
     * Built once in onCreate for the banner and reused by every interstitial load.
     */
    AdRequest adRequest ;
    public InterstitialAd interstitialAd;
    /**
     * createPdf reads this field, so the share handler fills it immediately before each call.
     */
    String pdfContent;
    /**
     * Used only through isAdReady and restartTimer.
     */
    Activity_Home_Activity homeActivity = new Activity_Home_Activity();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_recipes);
        RecyclerView re_cat_recipes = (RecyclerView) findViewById(R.id.re_cat_recipes);
        final RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        // The banner's request is kept in adRequest so the interstitials can reuse it.
        adRequest = new AdRequest.Builder().build();
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
        recipeImage = (ImageView)findViewById(R.id.img_recipes);
        titleText = (TextView)findViewById(R.id.txt_title);
        TextView catNameText = (TextView)findViewById(R.id.txt_cat_name);
        TextView totalText = (TextView)findViewById(R.id.txt_total);
        detailList = (ListView)findViewById(R.id.list_detail);
        methodList = (ListView)findViewById(R.id.list_method);
        detailLayout = (RelativeLayout)findViewById(R.id.rl_detail);
        methodLayout = (RelativeLayout)findViewById(R.id.rl_method);
        likeButton = (ImageView)findViewById(R.id.img_like);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        shareButton = (ImageView)findViewById(R.id.img_share);
        // The first color applies to unselected tabs and the second to the selected one.
        tabLayout.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#f55e3d"));
        // The listener is attached before any tab is added, so adding the first tab to the empty
        // layout selects it and runs onTabSelected. That shows the directions panel and calls
        // loadInterstitialAd as the screen opens.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadInterstitialAd();
                tabLayout.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#f55e3d"));
                // Panels are chosen by the tab's visible text, and any text other than
                // "DIRECTIONS" shows the ingredient panel, so renaming a tab changes which panel
                // it opens.
                if (String.valueOf(tab.getText()).equals("DIRECTIONS")){
                    methodLayout.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.GONE);

                }else {
                    methodLayout.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabLayout.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#f55e3d"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Only a launch marked "yes", as a related-card tap sends, fills the related strip, from
        // the list that tap saved under "recipes_array"; otherwise the recycler gets no adapter.
        String clickOnDetail = getIntent().getStringExtra("click_on_detail");
        selectedPosition = getIntent().getIntExtra("position",0);
        if (clickOnDetail.equals("yes"))
        {
            SharedPreferences mSettings = getSharedPreferences("recipes_array", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = mSettings.getString("array", null);
            java.lang.reflect.Type type = new TypeToken<ArrayList<Recipe>>() {}.getType();
            ArrayList<Recipe> recipes = gson.fromJson(json, type);
            re_cat_recipes.setLayoutManager(new LinearLayoutManager(Activity_detail_recipes.this, LinearLayoutManager.HORIZONTAL, false));
            re_cat_recipes.setAdapter(new RelatedRecipesAdapter(recipes,this));
        }

        tabLayout.addTab(tabLayout.newTab().setText("DIRECTIONS"));
        tabLayout.addTab(tabLayout.newTab().setText("INGREDIENTS"));
        // These keys must match the ones bindRecipe writes: "title", "cook", "in", "method" and
        // "url".
        final String imageUrl = getIntent().getStringExtra("url");
        final String title = getIntent().getStringExtra("title");
        ingredients = getIntent().getStringExtra("in");
        method = getIntent().getStringExtra("method");
        cookTime = getIntent().getStringExtra("cook");
        // A missing extra, an empty string or the text "null" all become "0", so the cook time
        // label and any saved like always get a value.
        if (cookTime != null) {
            if (cookTime.equals("")) {
                cookTime = "0";
            } else if (cookTime.equals("null")){
                cookTime = "0";
            }
        } else {
            cookTime = "0";
        }
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BloggerSans.ttf");
        totalText.setTypeface(font);
        catNameText.setTypeface(font);
        titleText.setTypeface(font);
        totalText.setText(cookTime);
        catNameText.setText(title);
        titleText.setText(title);
        // Every question mark becomes a slash, so "1?2 cup" shows as "1/2 cup"; these cleaned
        // strings are also what later likes save and shares print.
        method = method.replaceAll("\\?","/");
        ingredients = ingredients.replaceAll("\\?","/");
        // The pattern matches the two characters backslash and n, not a newline character. Text
        // stored as dough, backslash, n, sauce splits into the rows dough and sauce, text without
        // that pair stays one row, and an empty string gives one empty row, so the lists are never
        // empty.
        ArrayList<String> detailArrayList = new ArrayList<String>(Arrays.asList(ingredients.split("\\\\n")));
        ArrayList<String> methodArrayList = new ArrayList<String>(Arrays.asList(method.split("\\\\n")));
        IngredientAdapter detailAdapter = new IngredientAdapter(this,detailArrayList,this.getResources());
        detailList.setAdapter(detailAdapter);
        // Each list is sized to the full height of its rows right after its adapter is set,
        // because setListViewHeight measures through the adapter and does nothing without one.
        setListViewHeight(detailList);

        MethodAdapter methodAdapter = new MethodAdapter(this, methodArrayList, this.getResources());
        methodList.setAdapter(methodAdapter);
        setListViewHeight(methodList);
        // The header gets a 15-pixel corner radius and no margin, applied to the bitmap that fit()
        // has sized to the view; both callbacks only log.
        Picasso.with(getApplicationContext()).load(imageUrl).transform(new RoundedTransformation(15,0)).fit().into((ImageView) findViewById(R.id.img_recipes), new Callback() {
            @Override
            public void onSuccess() {
                Log.e("vg","yes");
            }

            @Override
            public void onError() {
                Log.e("vg","no");
            }
        });
        // On open, the like icon switches to the filled state only if a saved like has the same
        // title. Likes are matched by title alone, so two recipes sharing a title share one like.
        SharedPreferences mSettings = getSharedPreferences("like_array", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mSettings.getString("like", null);
        java.lang.reflect.Type type = new TypeToken<ArrayList<Recipe>>() {}.getType();
        ArrayList<Recipe> likedArrayData = gson.fromJson(json, type);
        if (likedArrayData == null)
        {
            likedArrayData = new ArrayList<Recipe>();
        }
        for (int i = 0; i < likedArrayData.size(); i++){
            if (likedArrayData.get(i).getTitle().equals(title)){
                likeButton.setImageResource(R.mipmap.fav64);
                break;
            }
        }
        // Each click rereads the saved list instead of trusting the icon. If the title is found,
        // its first match is removed and the rest is saved (unlike); otherwise the rest plus a new
        // Recipe built from this screen's values is saved (like).
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInterstitialAd();
                likedRecipes.clear();
                SharedPreferences mSettings = getSharedPreferences("like_array", Context.MODE_PRIVATE);
                Gson gson = new Gson();
                String json = mSettings.getString("like", null);
                java.lang.reflect.Type type = new TypeToken<ArrayList<Recipe>>() {}.getType();
                ArrayList<Recipe> likedArrayData = gson.fromJson(json, type);
                if (likedArrayData == null)
                {
                    likedArrayData = new ArrayList<Recipe>();
                }
                for (int i = 0; i < likedArrayData.size(); i++){
                    if (likedArrayData.get(i).getTitle().equals(title)){
                        isLiked = true;
                        likedArrayData.remove(i);
                        break;
                    }
                }
                if (likedArrayData.size() > 0)
                {
                    likedRecipes.addAll(likedArrayData);
                }
                if (!isLiked){
                    final Recipe newRecipe = new Recipe();
                    // The new entry is marked favourite "1" and stores the cleaned text and
                    // normalized cook time shown on this screen.
                    newRecipe.setFavourite("1");
                    newRecipe.setTitle(title);
                    newRecipe.setImage(imageUrl);
                    newRecipe.setMethod(method);
                    newRecipe.setIngredients(ingredients);
                    newRecipe.setCookTime(cookTime);
                    likeButton.setImageResource(R.mipmap.fav64);
                    likedRecipes.add(newRecipe);
                }else {
                    isLiked = false;
                    likeButton.setImageResource(R.mipmap.fav164);
                }
                // commit() writes synchronously, so the next click's read, or the check in a later
                // onCreate, sees this list.
                SharedPreferences likeSettings = getSharedPreferences("like_array", Context.MODE_PRIVATE);
                SharedPreferences.Editor mEditor = likeSettings.edit();
                Gson gson2 = new Gson();
                String json2 = gson2.toJson(likedRecipes);
                mEditor.putString("like",json2);
                mEditor.commit();
            }
        });
        // Builds pdfContent as a bullet list of ingredients followed by a bullet list of method
        // steps, using the same backslash-n split as the on-screen rows. For example, ingredients
        // split into flour and salt give two indented lines, each starting with a bullet.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInterstitialAd();
                String[] detailArray = ingredients.split("\\\\n");
                pdfContent = "Ingredients required: \n\n";
                for (int i = 0 ; i < detailArray.length; i++){
                    pdfContent += "      \u2022 " + detailArray[i] + "\n";
                }
                String[] methodArray = method.split("\\\\n");
                pdfContent += "\n\nMethod: \n\n";
                for (int i = 0 ; i < methodArray.length; i++){
                    pdfContent += "     \u2022 " + methodArray[i] + "\n";
                }
                createPdf();
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    /**
     * Writes the header image, the title and pdfContent to a PDF in a Pizza Recipes folder under
     * external storage, then sends it through an ACTION_SEND intent. The file name is the shown
     * title plus a timestamp down to the second, so two shares of one title within the same second
     * reuse one name. DocumentException and IOException are only logged.
     */
    public void createPdf(){
        Document document = new Document();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        Date now = new Date();
        String date = simpleDateFormat.format(now);
        try
        {

            // If the folder cannot be made, the FileOutputStream below throws
            // FileNotFoundException, an IOException, which is logged.
            String filePathLocation = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pizza Recipes";
            File file = new File(filePathLocation);
            if (!file.exists()) {
                file.mkdirs();

            }

            // The title is read from the on-screen text view, which onCreate filled from the
            // "title" extra.
            String title = titleText.getText().toString();
            File file2 = new File(file, title + date + ".pdf");
            FileOutputStream fOut = new FileOutputStream(file2);
            Font paraFont = new Font(Font.TIMES_ROMAN, 10);
            paraFont.setStyle(Font.BOLD);

            // The writer is attached before open() so that everything added to the document goes
            // to fOut.
            PdfWriter.getInstance(document, fOut);
            document.open();

// Get Bitmap
            Bitmap tempBitmap = ((BitmapDrawable)recipeImage.getDrawable()).getBitmap();

            // The bitmap currently shown in the header is PNG-encoded into memory, and those bytes
            // become the PDF image; PNG is lossless, so the quality value 100 has no effect.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

// Add Image
            Image addImage = Image.getInstance(stream.toByteArray());
            addImage.setAlignment(5);
            // The image is drawn at half its pixel size.
            addImage.scalePercent(50);
            document.add(addImage);



            // The two leading newlines put blank lines above the title; the content paragraph
            // below does the same.
            String strTitle = "\n\n"+title;
            Font titleFont = new Font(Font.TIMES_ROMAN, 22,Font.BOLD);

            Paragraph titlePara = new Paragraph();
            titlePara.setFont(titleFont);
            titlePara.add(strTitle);
            titlePara.setAlignment(Element.ALIGN_LEFT);
            document.add(titlePara);


            // pdfContent goes in as one paragraph, and its own newlines and bullets give the
            // layout.
            String strContent = "\n\n"+pdfContent;
            Font font = new Font(Font.TIMES_ROMAN, 20);

            Paragraph paraContent = new Paragraph();
            paraContent.setFont(font);
            paraContent.add(strContent);
            paraContent.setAlignment(Element.ALIGN_LEFT);

            document.add(paraContent);

            // The authority is the package name plus ".provider", so a FileProvider with that
            // exact authority must be declared or getUriForFile throws. The content URI lets the
            // receiving app read the file without a raw path.
            Uri attachment = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", file2);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("application/pdf");

            share.putExtra(Intent.EXTRA_STREAM, attachment);

            startActivity(share);

        }
        catch (DocumentException e)
        {
            Log.e("PDFCreator", "DocumentException:" + e);
        }
        catch (IOException e)
        {
            Log.e("PDFCreator", "ioException:" + e);
        }
        finally
        {
            // Runs after success and after either logged exception.
            document.close();
        }
    }
    /**
     * Sets the list's height to the sum of its rows so every row shows at once. Each row is built
     * by the adapter with no recycled view, measured with unspecified width and height, and
     * summed; then count-1 dividers and the top and bottom padding are added. For example, 3 rows
     * of 40 px, a 2 px divider and 8 px padding on each side give 120 + 4 + 16 = 140. Rows are
     * measured with no width limit, so text is laid out unwrapped.
     */
    public static boolean setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Returns false, leaving the height as it was, only when no adapter is set.
        if (listAdapter == null) {
            return false;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        // The adapters here report at least one row, so count-1 is never negative for them.
        int dividerHeight = listView.getDividerHeight() * (count - 1);
        int padding = listView.getPaddingTop() + listView.getPaddingBottom();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + dividerHeight + padding;
        listView.setLayoutParams(params);
        listView.requestLayout();
        return true;
    }
    public void showInterstitialAd(){
        // Shows the ad only once it has finished loading; onAdLoaded is where this is called.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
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
    }
    /**
     * Runs on tab select, like and share. Each time isAdReady is true, a new
     * InterstitialAd replaces the field.
     */
    public void loadInterstitialAd(){
        // When isAdReady allows, a new ad is requested with the shared adRequest and shown as soon
        // as it loads. Both end states, closed or failed to load, call restartTimer on
        // homeActivity.
        if (homeActivity.isAdReady()){
            interstitialAd =  new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitialAd();
                }

                @Override
                public void onAdClosed() {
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
    }
    /**
     * Shows one ingredient string per row in R.layout.adapter_detail and reuses rows through a
     * view holder kept in each row's tag.
     */
    public class IngredientAdapter extends BaseAdapter implements View.OnClickListener {

        /*********** Declare Used Variables *********/
        private Activity activity;
        Context context;
        private ArrayList<String> items;
        private LayoutInflater inflater=null;
        public Resources resources;
        Recipe placeholderRecipe= null;
        int index = 0;
        AdRequest adRequest ;


        public IngredientAdapter( Activity a, ArrayList<String> d,  Resources resLocal ) {

            /********** Take passed values **********/
            activity = a;
            context = a;
            items = d;
            resources = resLocal;


            inflater = ( LayoutInflater )activity.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        // An empty list still reports one row
        public int getCount() {

            if(items.size()<=0)
                return 1;
            return items.size();
        }

        /**
         * Returns the position, not the string; the text is only reachable through items.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }


        /********* Create a holder Class to contain inflated xml file elements *********/
        public class IngredientViewHolder{

            public TextView text;
        }

        /****** Depends upon data size called for each row , Create each ListView row *****/
        public View getView(int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            IngredientViewHolder holder;

            // A row is inflated only when there is no view to recycle; otherwise its holder is
            // read back from the tag, which is why every new row sets one.
            if(convertView==null){
                adRequest = new AdRequest.Builder().build();
                vi = inflater.inflate(R.layout.adapter_detail, null);

                holder = new IngredientViewHolder();
                holder.text = (TextView) vi.findViewById(R.id.deatil);


                vi.setTag( holder );
            }
            else
                holder=(IngredientViewHolder)vi.getTag();

            // On an empty list the one reported row keeps whatever text the layout holds, and the
            // font is loaded from assets again on every bind.
            if(items.size()>0)
            {
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BloggerSans.ttf");

                holder.text.setText( items.get(position).toString() );
                holder.text.setTypeface(font);
            }
            return vi;
        }

        @Override
        public void onClick(View v) {
            Log.v("CustomAdapter", "=====Row button clicked=====");
        }
    }
    /**
     * Same behaviour as IngredientAdapter, applied to the method steps with the same row layout
     * and text view.
     */
    public class MethodAdapter extends BaseAdapter implements View.OnClickListener {

        /*********** Declare Used Variables *********/
        private Activity activity;
        Context context;
        private ArrayList<String>  items;
        private LayoutInflater inflater=null;
        public Resources resources;
        Recipe placeholderRecipe= null;
        int index = 0;
        AdRequest adRequest ;


        public MethodAdapter( Activity a, ArrayList<String> d,  Resources resLocal ) {

            /********** Take passed values **********/
            activity = a;
            context = a;
            items = d;
            resources = resLocal;


            inflater = ( LayoutInflater )activity.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        // An empty list still reports one row
        public int getCount() {

            if(items.size()<=0)
                return 1;
            return items.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }


        /********* Create a holder Class to contain inflated xml file elements *********/
        public class MethodViewHolder{

            public TextView text;
        }

        /****** Depends upon data size called for each row , Create each ListView row *****/
        public View getView(int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            MethodViewHolder holder;

            // Same recycling rule as the ingredient rows: the tag set here is what the else branch
            // reads back.
            if(convertView==null){
                adRequest = new AdRequest.Builder().build();
                vi = inflater.inflate(R.layout.adapter_detail, null);

                holder = new MethodViewHolder();
                holder.text = (TextView) vi.findViewById(R.id.deatil);


                vi.setTag( holder );
            }
            else
                holder=(MethodViewHolder)vi.getTag();

            if(items.size()>0)
            {
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BloggerSans.ttf");

                holder.text.setText( items.get(position).toString() );
                holder.text.setTypeface(font);
            }
            return vi;
        }

        @Override
        public void onClick(View v) {
            Log.v("CustomAdapter", "=====Row button clicked=====");
        }
    }
    /**
     * Horizontal cards, each with a title and image, for the recipes saved under "recipes_array".
     * Creation and binding are handed to createRelatedViewHolder and bindRecipe, and the card at
     * selectedPosition is hidden.
     */
    class RelatedRecipesAdapter extends RecyclerView.Adapter {
        ArrayList<Recipe> pendingRecipes = new ArrayList<Recipe>();
        ArrayList<Recipe> recipes;
        Recipe emptyRecipe= new Recipe();
        NetworkChecker networkChecker;
        Context context;
        AdRequest adRequest ;
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createRelatedViewHolder is the only place holders are made.
            bindRecipe((RelatedViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRelatedViewHolder(parent, viewType);
        }

        /**
         * recipes is kept by reference and is what card clicks later save, while the outer
         * relatedRecipes field gets a separate list with the same elements.
         */
        public RelatedRecipesAdapter(ArrayList<Recipe> recipes, Context context) {
            this.context = context;
            this.recipes = recipes;
            adRequest = new AdRequest.Builder().build();
            networkChecker = new NetworkChecker(context);
            relatedRecipes = new ArrayList<Recipe>();
            relatedRecipes.addAll(recipes);
        }

        public class RelatedViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            public ImageView image;
            LinearLayout container;

            public RelatedViewHolder(View v) {
                super(v);
                titleView = (TextView) v.findViewById(R.id.txt_title);
                image = (ImageView) v.findViewById(R.id.img_recipes);
                container = (LinearLayout)v.findViewById(R.id.ll_list);

            }
        }

        public RelatedViewHolder createRelatedViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching it, so the card receives the
            // recycler's layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.releted_recipes_adapter, parent,
                    false);
            return new RelatedViewHolder(view);
        }

        public void bindRecipe(RelatedViewHolder holder, final int position) {
            String titleText = recipes.get(position).getTitle();
            holder.titleView.setText(titleText);
            // The card matching selectedPosition keeps its title text but its container is gone,
            // so it takes no space and gets no click listener from this bind. For example, opened
            // with position 2, card 2 is hidden and cards 0, 1 and 3 show.
            if (selectedPosition == position){
                holder.container.setVisibility(View.GONE);
            } else {
                holder.container.setVisibility(View.VISIBLE);
                Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/BloggerSans.ttf");

                holder.titleView.setTypeface(font);


                // Images are resized to 400 by 400 and center-cropped before display; the
                // callbacks do nothing.
                Picasso.with(context).load(recipes.get(position).getImage()).resize(400, 400).centerCrop().into(holder.image, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
                // position is captured at bind time. The click relaunches this activity with that
                // recipe's fields under the keys onCreate reads, marks the launch "yes" and
                // finishes this instance. The full list is then saved under "recipes_array";
                // commit() completes inside this handler, before the new activity's onCreate can
                // run on the main thread, so that onCreate reads this list.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = recipes.get(position).getTitle();
                        String cookTime = recipes.get(position).getCookTime();
                        String ingredients = recipes.get(position).getIngredients();
                        String method = recipes.get(position).getMethod();
                        String url = recipes.get(position).getImage();
                        Intent applyRecipe = new Intent(getApplicationContext(), Activity_detail_recipes.class);
                        applyRecipe.putExtra("title", title);
                        applyRecipe.putExtra("cook", cookTime);
                        applyRecipe.putExtra("in", ingredients);
                        applyRecipe.putExtra("method", method);
                        applyRecipe.putExtra("url", url);
                        applyRecipe.putExtra("click_on_detail", "yes");
                        applyRecipe.putExtra("position",position);
                        startActivity(applyRecipe);
                        finish();
                        SharedPreferences mSettings = getSharedPreferences("recipes_array", Context.MODE_PRIVATE);
                        SharedPreferences.Editor mEditor = mSettings.edit();
                        Gson gson2 = new Gson();
                        String json2 = gson2.toJson(recipes);
                        mEditor.putString("array",json2);
                        mEditor.commit();
                    }
                });
            }
        }


        @Override
        public int getItemCount() {
            return recipes.size();
        }
    }
    /**
     * Clips a bitmap to a rounded rectangle. The source is painted through a clamped BitmapShader
     * onto a new transparent ARGB_8888 bitmap of the same size, inset by margin on each side with
     * corners of radius pixels. For example, radius 15 and margin 0 on a 200 by 100 source fill
     * 0,0 to 200,100 and leave the corner areas transparent.
     */
    public static class RoundedTransformation implements Transformation {
        private final int radius;
        private final int margin;

        public RoundedTransformation(final int radius, final int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        @Override
        public Bitmap transform(final Bitmap source) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);


            // Picasso expects a transformation that returns a new bitmap to recycle the source;
            // createBitmap always makes a new one here.
            if (source != output) {
                source.recycle();
            }

            return output;
        }

        @Override
        public String key() {
            // Picasso uses this string to tell transformed results apart in its cache, so both
            // parameters are part of it, and equal radius and margin share cached results.
            return "rounded(radius=" + radius + ", margin=" + margin + ")";
        }
    }
}
