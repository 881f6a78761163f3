/*
 * Shows the finished image whose file path comes in the launching intent, and gives share,
 * more-apps and store-listing actions through one click handler. onCreate sets up the toolbar and
 * buttons, loads the picture and starts a banner ad. It also schedules an interstitial request
 * three seconds later on a Handler. requestAd opens a progress dialog; the ad listener closes it
 * when the ad loads or fails, and shows the interstitial once it has loaded. onPause cancels the
 * pending request, so the interstitial is only requested if the activity stays in front for the
 * full delay.
 */
package com.raltetec.tatoos;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jewellery.indiaphotoeditor.R;
import com.raltetec.tatoos.utils.AppUtils;

import java.io.File;

public class ViewCreatedImage extends AppCompatActivity implements View.OnClickListener {
    private String imageUri;
    /**
     * Assigned only in showProgressDialog, so it stays null until the delayed ad request runs; the
     * listener null-checks it for that reason.
     */
    ProgressDialog progressDialog;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * The handler and the Runnable are kept in fields so onPause can remove the same Runnable
     * instance that was posted.
     */
    private Handler handler;
    private Runnable adRunnable;

    /**
     * Tries the store app first through the market scheme. When no activity handles that, it opens
     * the web listing for the same package id.
     */
    private void openStoreListing(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The store opens as its own document and task and is left out of history, so going back
        // lands on this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + packageName)));
        }
    }

    /**
     * Sends the image file through the system chooser with a generic image type. Returns without
     * doing anything when no path was passed in.
     */
    private void shareImage() {
        if (TextUtils.isEmpty(imageUri)) {
            return;
        }
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(new File(imageUri));
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share image using"));
    }

    /**
     * Same market-then-web fallback as openStoreListing, but it opens a fixed developer page
     * instead of one package.
     */
    private void openDeveloperPage() {
        Uri uri = Uri.parse("market://dev?id=Example+Studio");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
        }
    }

    /**
     * Indeterminate dialog with an empty title. It is cancelable, so back can close it without
     * waiting for the ad.
     */
    private void showProgressDialog() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        progressDialog.setCancelable(true);
    }

    /**
     * Called only from adRunnable. The dialog covers the wait until onAdLoaded or onAdFailedToLoad
     * closes it.
     */
    private void requestAd() {

        showProgressDialog();
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    /**
     * Returns true only when the interstitial had finished loading and was shown; otherwise
     * nothing happens.
     */
    private boolean showInterstitialIfReady() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }
    @Override
    public void onClick(View v) {
        // Picks the action by view id. iv_edit opens this app's own listing, and the last two ids
        // open listings for other fixed packages.
        switch (v.getId()) {
            case R.id.iv_shae:
                shareImage();
                break;
            case R.id.iv_more:
                openDeveloperPage();
                break;
            case R.id.iv_edit:
                openStoreListing(getPackageName());
                break;
            case R.id.hairstyle:
                openStoreListing("com.slideshowvideo.maker.with.music");
                break;
            case R.id.piercinglogo:
                openStoreListing("com.happybirthday.frame.photoeditor");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.imageviewdisplay);
        Toolbar toolbar = (Toolbar) findViewById(R.id.topbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("RESULT");
        mTitle.setTypeface(Typeface.createFromAsset(getAssets(), "alpha_echo.ttf"));
        ImageView imageViewDisplay = (ImageView) findViewById(R.id.iv_dis);
        ImageView share = (ImageView) findViewById(R.id.iv_shae);
        ImageView more = (ImageView) findViewById(R.id.iv_more);
        ImageView edit = (ImageView) findViewById(R.id.iv_edit);
        share.setOnClickListener(this);
        more.setOnClickListener(this);
        edit.setOnClickListener(this);

        // The caller must pass the saved image path under the "imageUri" extra. When it is missing
        // or empty, the image is not loaded and share does nothing.
        imageUri = getIntent().getStringExtra("imageUri");

        if(!TextUtils.isEmpty(imageUri)) {
            imageViewDisplay.setImageURI(Uri.parse(imageUri));
            Picasso.with(getApplicationContext()).load("file://" + imageUri).into(imageViewDisplay);
        }

        // Runs on every onCreate, including recreation after rotation, because it does not check
        // the saved bundle.
        AppUtils.showMessage(
                "Image save successfully", this);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        // The unit id must be set here, before requestAd calls loadAd.
        interstitialAd.setAdUnitId(getResources().getString(R.string.intertial_ad_unit_id));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The dialog is closed before the interstitial is shown, so it does not stay open
                // behind or after the ad.
                if (progressDialog != null)
                    progressDialog.dismiss();
                showInterstitialIfReady();
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure only the dialog is closed; no retry is scheduled.
                super.onAdFailedToLoad(errorCode);
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
            @Override
            public void onAdClosed() {
            }
        });
        handler = new Handler();
        adRunnable = new Runnable() {
            @Override
            public void run() {
                requestAd();
            }
        };
        // The interstitial request starts 3000 ms after creation, unless onPause removes it first.
        handler.postDelayed(adRunnable, 3000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.homemenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up navigation finishes this screen. homepage restarts the picker in a fresh task with
        // NEW_TASK and CLEAR_TASK, which drops every activity below it. True is returned for any
        // item, so items not listed here are consumed as well.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.homepage:
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(handler != null) {
            // Once removed, the delayed request never fires; onResume does not schedule it again.
            handler.removeCallbacks(adRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
