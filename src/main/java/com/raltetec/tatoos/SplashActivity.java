/*
 * Shows a splash layout and initializes the mobile ads SDK, then opens the photo picker after a
 * delay and closes itself. onCreate builds the launch task once. onResume schedules it and onPause
 * cancels it, so the full delay restarts each time the screen returns to the foreground.
 */
package com.raltetec.tatoos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.jewellery.indiaphotoeditor.R;

public class SplashActivity extends AppCompatActivity {
    Runnable launchRunnable;
    /**
     * Delay in milliseconds, so three seconds.
     */
    long splashDelay = 3000L;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.splashactivity);
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // Opens the photo picker and closes the splash screen
        this.launchRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, PhotoPickerActivity.class);
                SplashActivity.this.startActivity(intent);
                // Finishing removes the splash from the back stack, so pressing back in the picker
                // does not return here.
                SplashActivity.this.finish();
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.launchRunnable != null) {
            // Cancels the pending launch so the picker never opens while this screen is paused.
            this.handler.removeCallbacks(this.launchRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.launchRunnable != null) {
            this.handler.postDelayed(this.launchRunnable, this.splashDelay);
        }
    }
}
