/*
 * Home screen that turns six tappable layouts into navigation: five open Activity_all_Recipes or
 * Activity_cat_detail with extras naming a server script and a title, and the share layout opens
 * the app's store page. A banner is loaded once in onCreate and is paused and resumed with the
 * activity. Interstitials are rate-limited by a 30-second AdTimer that writes the static flag
 * canShowAd, and every click first calls prepareInterstitial, which requests and shows an
 * interstitial only while that flag is true. Closing an interstitial or failing to load one clears
 * the flag and restarts the timer, so the next ad needs another full 30 seconds.
 */
package com.dorderia.pizzarecipe;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Activity_Home_Activity extends AppCompatActivity {
    RelativeLayout allRecipesLayout, nonVegLayout, favLayout, shareLayout, newRecipesLayout, vegLayout;
    /**
     * Static, so the timer outlives any one instance; onCreate, restartTimer and the ad listener
     * each cancel the current timer before replacing it.
     */
    public static CountDownTimer countDownTimer;
    AdRequest adRequest;
    public InterstitialAd interstitialAd;
    public AdView adView;
    /**
     * Static flag shared by all instances: AdTimer.onTick and the ad listener set it false,
     * AdTimer.onFinish sets it true, and prepareInterstitial reads it.
     */
    public static boolean canShowAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__home_);
        // 30000 ms window with a tick every 1000 ms; each tick holds canShowAd false until the
        // window ends. A timer left by an earlier instance is cancelled first, as in restartTimer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new AdTimer(30000, 1000);
        countDownTimer.start();

        allRecipesLayout = (RelativeLayout) findViewById(R.id.rl_top);
        nonVegLayout = (RelativeLayout) findViewById(R.id.rl_chike);
        favLayout = (RelativeLayout) findViewById(R.id.rl_fav);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
        newRecipesLayout = (RelativeLayout) findViewById(R.id.rl_pizza);
        vegLayout = (RelativeLayout) findViewById(R.id.rl_salad);

        // Runs before any ad in this activity is requested.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        //Ad Request
        adRequest = new AdRequest.Builder().build();

        //Banner Ad
        adView = (AdView) findViewById(R.id.adView);
        // This same AdRequest is kept in the field and reused by every interstitial load in
        // prepareInterstitial.
        adView.loadAd(adRequest);
        allRecipesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Called before the intent is built, but the ad load is asynchronous, so the next
                // screen starts without waiting for an ad.
                prepareInterstitial();

                Intent intent = new Intent(getApplicationContext(), Activity_all_Recipes.class);
                intent.putExtra("url", "pizza_category.php");
                intent.putExtra("get", "yes");
                intent.putExtra("title", "All Recipes");
                startActivity(intent);
            }

        });
        nonVegLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prepareInterstitial();

                Intent intent = new Intent(getApplicationContext(), Activity_all_Recipes.class);
                // The non-vegetable and vegetable buttons send the same script and differ only in
                // the "cat" extra ("2" here, "1" below) and in the title.
                intent.putExtra("url", "pizza_veg_category.php");
                intent.putExtra("get", "no");
                intent.putExtra("cat", "2");
                intent.putExtra("title", "Non-vegetable Recipes");
                startActivity(intent);
            }

        });
        vegLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prepareInterstitial();

                Intent intent = new Intent(getApplicationContext(), Activity_all_Recipes.class);
                intent.putExtra("url", "pizza_veg_category.php");
                intent.putExtra("get", "no");
                intent.putExtra("cat", "1");
                intent.putExtra("title", "Vegetable Recipes");
                startActivity(intent);
            }

        });
        newRecipesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prepareInterstitial();

                Intent intent = new Intent(getApplicationContext(), Activity_cat_detail.class);
                intent.putExtra("url", "new_released_pizza_category.php");
                intent.putExtra("get", "yes");
                intent.putExtra("title", "New Recipes");
                intent.putExtra("isfav", "no");
                startActivity(intent);
            }

        });
        favLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prepareInterstitial();

                Intent intent = new Intent(getApplicationContext(), Activity_cat_detail.class);
                intent.putExtra("url", "");
                intent.putExtra("get", "");
                intent.putExtra("title", "Favorite");
                intent.putExtra("isfav", "yes");
                startActivity(intent);
            }

        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                prepareInterstitial();

                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market: URI opens the store app; if no activity handles it, the
                    // ActivityNotFoundException branch opens the same page over https.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
    }


    /**
     * Returns the static flag, which is true only from a timer's onFinish until a new timer ticks,
     * an ad closes or fails to load, or restartTimer runs.
     */
    public boolean isAdReady() {
        return canShowAd;
    }

    /**
     * Same reset as the listener's onAdClosed: clear the flag, cancel the running timer and start
     * a fresh 30000 ms one; countDownTimer must already be set, as onCreate does.
     */
    public void restartTimer() {
        canShowAd = false;
        countDownTimer.cancel();
        countDownTimer = new AdTimer(30000, 1000);
        countDownTimer.start();
    }

    /**
     * Inner timer whose only effect is the flag: with 30000 and 1000 it calls onTick about once a
     * second, each call keeping canShowAd false, then onFinish after 30 s opens the window for an
     * interstitial.
     */
    public class AdTimer extends CountDownTimer {

        public AdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            canShowAd = false;
            Log.e("timer", "on");
        }

        @Override
        public void onFinish() {
            canShowAd = true;
            Log.e("time", "off");
        }
    }

    /**
     * Reached from onAdLoaded, after prepareInterstitial has assigned interstitialAd; the isLoaded
     * check keeps show() from running on an ad that is not ready.
     */
    public void showInterstitialIfLoaded() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause here and resumed after super.onResume below,
        // so it stops work while the activity is not in the foreground.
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

    public void prepareInterstitial() {
        // Does nothing while canShowAd is false; while it is true, each call builds a new
        // InterstitialAd, so every click before the ad closes or fails requests another one.
        if (canShowAd) {
            //Interstitial Ad
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
            //Fetch/Request Ad
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Shows the ad as soon as it has loaded, with no further check of canShowAd.
                    showInterstitialIfLoaded();
                }

                @Override
                public void onAdClosed() {
                    // Example: an ad closed at second 100 starts a new timer, so canShowAd becomes
                    // true again near second 130.
                    canShowAd = false;
                    countDownTimer.cancel();
                    countDownTimer = new AdTimer(30000, 1000);
                    countDownTimer.start();
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // A failed load starts the same 30000 ms wait, so no new request is made until
                    // it ends.
                    canShowAd = false;
                    countDownTimer.cancel();
                    countDownTimer = new AdTimer(30000, 1000);
                    countDownTimer.start();
                    super.onAdFailedToLoad(i);
                }
            });
        }
    }

}
