/*
 * Splash screen that waits SPLASH_TIME_OUT milliseconds, then opens Activity_Home_Activity and
 * finishes itself, first asking for write access to external storage when that is not granted.
 * Every route to the home screen uses the same delay: access already granted, a refusal for which
 * the platform says a rationale should be shown (no new request is made then), or any answer to
 * the request with code 1.
 */
package com.dorderia.pizzarecipe;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

public class Activity_spl extends AppCompatActivity {

    /**
     * Delay in milliseconds shared by all three delayed launches; 2000 ms is two seconds.
     */
    private static int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flags are set before setContentView so the splash layout is shown without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_spl);

        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, the permission is not requested again; the splash just
            // moves on after the delay.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(Activity_spl.this, Activity_Home_Activity.class);
                                startActivity(i);
                                finish();

                            }
                        },
                        SPLASH_TIME_OUT);
            } else {
                // Request code 1 must match the case in onRequestPermissionsResult, the only place
                // that continues to the home screen on this route.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }else {
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {

                            Intent i = new Intent(Activity_spl.this, Activity_Home_Activity.class);
                            startActivity(i);
                            finish();
                        }
                    },
                    SPLASH_TIME_OUT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // The length check runs first, so an empty result never reaches grantResults[0];
                // the two branches differ only in what they log.
                if (permissions.length == 1 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("pe", "yes");
                } else {
                    Log.e("pe", "no");
                }
                // Granted, denied or interrupted, the request continues to the home screen after
                // the same delay.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(Activity_spl.this, Activity_Home_Activity.class);
                                startActivity(i);
                                finish();

                            }
                        },
                        SPLASH_TIME_OUT);
                break;

            }

            // Any other request code only logs, and the splash then stays open.
            default:
                Log.e("pe1", "no1");

        }
    }
}
