/*
 * Shows the files in the app's album directory as a two-column grid and opens the editor for a
 * tapped image, with an interstitial ad that starts loading three seconds after creation. onCreate
 * sets up the toolbar and grid and resolves albumPath. It then either lists the files at once or,
 * on API 23 and later without read storage permission, waits for onRequestPermissionsResult to
 * call loadGallery. The inner adapter turns each file name into a file URI built from albumPath,
 * both for Picasso to draw and for the TatoosActivity intent. A Handler posts the ad load, onPause
 * cancels it, and the ad listener dismisses the progress dialog on load or on failure.
 */
package com.raltetec.tatoos;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jewellery.indiaphotoeditor.R;
import com.raltetec.tatoos.utils.AppUtils;
import com.raltetec.tatoos.utils.SpacingItemDecoration;

import java.io.File;

public class GalleryActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Set in onCreate before any listing; listImageFiles and both URI builders in the adapter read
     * it, so it must hold the directory the file names came from.
     */
    private String albumPath = "";
    private TextView emptyText;
    /**
     * Matched in onRequestPermissionsResult; being final lets it serve as a switch case label.
     */
    private final int permissionRequestCode = 1;
    /**
     * Created by showProgressDialog just before each ad load and dismissed by the ad listener; it
     * stays null until the first load.
     */
    ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;
    private Handler handler;
    private Runnable showAdRunnable;


    private void showProgressDialog() {
        // The dialog is indeterminate with an empty title, and cancelable so the user can dismiss
        // the wait even if no ad callback arrives.
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        progressDialog.setCancelable(true);
    }

    /**
     * Runs from showAdRunnable; the dialog stays up until onAdLoaded or onAdFailedToLoad dismisses
     * it.
     */
    private void loadAndShowAd(){
        showProgressDialog();
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Returns whether the ad was shown; here the result is ignored because no navigation waits on
     * it.
     */
    private boolean showAdIfLoaded(){
        boolean showAd = false;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            showAd = true;
        }
        return showAd;
    }

    private void loadGallery() {
        // The adapter keeps the array it receives, and the second listing below is used only for
        // the count; for example, an empty directory gives length 0 and reveals txtnotavailable.
        GalleryAdapter adapter = new GalleryAdapter(listImageFiles());
        recyclerView.setAdapter(adapter);
        if (listImageFiles().length == 0) {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When the album directory does not exist or cannot be listed, this returns an empty array, so
     * the adapter gets zero items.
     */
    private String[] listImageFiles() {
        File directory = new File(albumPath);
        String[] result = new String[0];
        if (directory.exists()) {
            result = directory.list();
        }
        return result != null ? result : new String[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallerylayout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        emptyText = (TextView) findViewById(R.id.txtnotavailable);
        mTitle.setText("GALLERY");
        mTitle.setTypeface(Typeface.createFromAsset(getAssets(), "alpha_echo.ttf"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        recyclerView = (RecyclerView) findViewById(R.id.rv_gallery);
        // Two columns, so 5 images fill 3 rows and the last row holds one cell.
        GridLayoutManager gridLayout = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayout);
        // R.dimen.one is converted to whole pixels and used as the gap that SpacingItemDecoration
        // adds.
        int spacing = getResources().getDimensionPixelSize(R.dimen.one);
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
        albumPath = AppUtils.getAlbumPath(getApplicationContext());

        // Below API 23 storage permission is granted at install time, so the files are listed
        // immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loadGallery();
        } else {
            int permissionCheck = ContextCompat.checkSelfPermission(GalleryActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            // Both inner branches issue the same request, and listing waits for the callback in
            // onRequestPermissionsResult.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(GalleryActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(GalleryActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
                } else {
                    ActivityCompat.requestPermissions(GalleryActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
                }
            } else {
                loadGallery();
            }

        }

        // The ad object is built after the permission branch, but no ad is requested until the
        // delayed runnable fires, so interstitialAd is set by then.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intertial_ad_unit_id));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
               // The dialog is dismissed before showing so the ad is not drawn under it;
               // showAdIfLoaded then checks isLoaded again.
               if (progressDialog != null){
                   progressDialog.dismiss();
               }
                showAdIfLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (progressDialog != null){
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onAdClosed() {
            }
        });

        handler = new Handler();
        showAdRunnable =  new Runnable() {
            @Override
            public void run() {
                loadAndShowAd();
            }
        };
        // Schedules loadAndShowAd 3000 ms after creation. onPause removes it and onResume does not
        // post it again, so leaving within those 3 seconds skips the ad for this instance.
        handler.postDelayed(showAdRunnable,3000);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null){
            // This only removes a pending post; a load that has already started keeps going, and
            // its listener can still show the ad.
            handler.removeCallbacks(showAdRunnable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadGallery();
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Holds file names only, not paths; position i maps to albumPath + "/" + imageNames[i].
         */
        String[] imageNames;

        public GalleryAdapter(String[] files) {
            imageNames = files;
        }

        @Override
        public int getItemCount() {
            return imageNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallerview, parent, false);
            return new ImageViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder imageViewholder = (ImageViewHolder) holder;
                Picasso.with(GalleryActivity.this.getApplicationContext())
                        .load("file://" + albumPath + "/" + imageNames[position])
                        .into(imageViewholder.imageView);
            }
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.galleryimage);
                // The listener reads getAdapterPosition at tap time, so it points at the item
                // currently bound to this recycled holder rather than the one it was created for.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),TatoosActivity.class);
                        intent.putExtra("imageUri","file://" + albumPath + "/" + imageNames[getAdapterPosition()]);
                        // "0" marks the image as not coming from the camera; the URI has the same
                        // form as the one Picasso loads.
                        intent.putExtra("isfromcamera","0");
                        startActivity(intent);
                    }
                });
            }

        }

    }


}
