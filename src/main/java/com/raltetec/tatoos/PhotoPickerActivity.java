/*
 * Acts as the home screen. It gets an image from the fromGallery button's library call (its result
 * arrives under request code 27) or from the camera, or opens the saved-image gallery, and then
 * opens TatoosActivity. It also hosts a navigation drawer, store links and a share sheet. onClick
 * and the options menu dispatch on view and item ids, and onActivityResult handles the request-27
 * result and the camera result. A route that would navigate first tries to show the interstitial
 * loaded once in onCreate; if the ad shows, the route sets a pending flag that the ad listener
 * later consumes to finish the navigation. Camera capture goes through a permission check, a
 * timestamped file in the album directory, a sampled decode into AppUtils.sharedBitmap and a media
 * scan.
 */
package com.raltetec.tatoos;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jewellery.indiaphotoeditor.R;
import com.raltetec.tatoos.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoPickerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for both TatoosActivity launches; onActivityResult has no case for it, so their
     * results are ignored.
     */
    private final int tatoosRequestCode = 1010;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    /**
     * Filled only from saved state and written back in onSaveInstanceState; nothing else in this
     * class assigns it.
     */
    private Bitmap bitmap;
    /**
     * Set in onActivityResult for request 27 and read by openTatoosWithPickedImage, which may run
     * later from the ad listener, so both must keep their values until the ad closes.
     */
    String pickedImageUri, pickedFromCamera;
    private String androidId;
    /**
     * Each flag is set only when the interstitial was actually shown. Each listener callback acts
     * on the first set flag, in the order picked image, camera, gallery, and clears it, so one
     * callback completes one deferred action.
     */
    private boolean pendingOpenTatoos = false;
    private boolean pendingCameraTatoos = false;
    private boolean pendingGalleryOpen = false;
    private ImageView topBanner;
    private InterstitialAd interstitialAd;
    private LinearLayout moreAppLayout, rateAppLayout, shareAppLayout;
    /**
     * Path of the file handed to the camera. It is set before the capture starts and read after
     * RESULT_OK. It is reset to null once consumed or when file creation fails.
     */
    private String currentPhotoPath;
    /**
     * Also used as the permission request code, so that onRequestPermissionsResult can resume the
     * capture.
     */
    private final int imageCaptureRequestCode = 1;
    /**
     * Chosen in onCreate by SDK level; getAlbumDirectory calls resolve on it, so a capture must
     * not start before onCreate has run.
     */
    private FileResolver albumDirectory = null;
    private ImageView collageButton;

    /**
     * Makes the button inert when no activity answers the action, so a tap never starts an intent
     * that nothing handles.
     */
    private void setClickListenerIfAvailable(ImageView button, View.OnClickListener listener, String action) {
        boolean intentHandled = isIntentHandled(this, action);
        if (intentHandled) {
            button.setOnClickListener(listener);
        } else {
            button.setClickable(false);
        }

    }

    private void shareApp(String packageName) {
        String shareBody = "Hey check this Jewellery Photo Editor app: https://play.google.com/store/apps/details?id=" + packageName;
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(android.content.Intent.ACTION_SEND);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }

    public static boolean isIntentHandled(Context context, String action) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, which
        // are the ones an implicit startActivity can reach.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    private void openPlayStoreListing(String packageName) {
        // The market scheme needs an installed store app; when none handles it,
        // ActivityNotFoundException sends the same id to the store's web page instead.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // These flags open the store in a separate task that is not kept in this app's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void startImageCapture(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFile = null;
        // Only imageCaptureRequestCode gets an output file. If creating it fails, the user is told
        // and the camera does not open.
        switch (requestCode) {
            case imageCaptureRequestCode:
                try {
                    imageFile = createImageFileAndRecordPath();
                    currentPhotoPath = imageFile.getAbsolutePath();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                } catch (IOException ex) {
                    ex.printStackTrace();
                    currentPhotoPath = null;
                    AppUtils.showMessage("Image file could not be created", this);
                    return;
                }
                break;
        }
        // Any request code other than imageCaptureRequestCode reaches this call without
        // EXTRA_OUTPUT.
        startActivityForResult(intent, requestCode);
    }

    /**
     * Called only from onCreate, so all three deferred-navigation paths depend on this single
     * load.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * True means the ad is now on screen and navigation must wait for the listener; false means
     * the caller navigates at once.
     */
    private boolean showInterstitialIfLoaded() {
        boolean showAd = false;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            showAd = true;
        }
        return showAd;
    }

    private void openDeveloperPage() {
        Uri uri = Uri.parse("market://dev?id=Sample+Studio");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {

            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
        }
    }

    private String getAlbumName() {
        return getString(R.string.album_name);
    }

    /**
     * Returns null when storage is not mounted, when resolve gives null, or when the directory
     * could neither be created nor found. mkdirs returns false for a directory that already
     * exists, which is why exists is checked second.
     */
    private File getAlbumDirectory() {
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = albumDirectory.resolve(getAlbumName());
            if (storageDir != null) {
                if (! storageDir.mkdirs()) {
                    if (! storageDir.exists()){
                        Log.d("CameraSample", "failed to create directory");
                        return null;
                    }
                }
            }
        } else {
            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }
        return storageDir;
    }

    private File createImageFile() throws IOException {
        // The pattern yyyyMMdd_HHmmss changes once per second; createTempFile adds its own
        // generated part between prefix and suffix, so two captures in the same second still get
        // different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File image = File.createTempFile(
                imageFileName,  // prefix
                ".jpg",         // suffix
                getAlbumDirectory()      // directory
        );
        return image;
    }

    private File createImageFileAndRecordPath() throws IOException {
        File imageFile = createImageFile();
        currentPhotoPath = imageFile.getAbsolutePath();
        return imageFile;
    }

    private void decodeSampledPhoto() {
        // Decodes in two passes: the first reads only the size, and the second decodes with
        // inSampleSize against topBanner's current size. For example, a 4000x3000 photo and a
        // 1000x500 banner give min(4, 6) = 4, so about 1000x750 pixels are decoded.
        int targetW = topBanner.getWidth();
        int targetH = topBanner.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(currentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = 1;
        if (targetW > 0 || targetH > 0) {
            scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        }

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        // The result is left in a static field rather than passed in the intent;
        // openTatoosFromCamera sends only the "isfromcamera" flag.
        AppUtils.sharedBitmap = BitmapFactory.decodeFile(currentPhotoPath, bmOptions);
    }

    private void scanPhotoIntoGallery() {
        // Broadcasting the file URI makes the media scanner index the new photo so that other apps
        // can list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(currentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    private void onCameraImageCaptured() {
        // A null path means no capture file was recorded, so nothing happens. The path is cleared
        // afterwards, so a later RESULT_OK without a new capture does nothing.
        if (currentPhotoPath != null) {
            decodeSampledPhoto();
            scanPhotoIntoGallery();
            // The bitmap is decoded before the editor can open, whether that happens directly or
            // after the ad closes.
            if (showInterstitialIfLoaded()) {
                pendingCameraTatoos = true;
            } else {
                openTatoosFromCamera();
            }
            currentPhotoPath = null;
        }
    }

    public void setupDrawer(DrawerLayout drawer) {
        drawerLayout = drawer;
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.open,
                R.string.close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Rebuilds the options menu whenever the drawer finishes opening or closing.
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // syncState is posted so it runs after the current layout pass, letting the toggle icon
        // match the drawer's restored open or closed state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    /**
     * Reads the fields set by the request-27 result; calling it before any pick sends null extras.
     */
    public void openTatoosWithPickedImage() {
        Intent intent = new Intent(getApplicationContext(), TatoosActivity.class);
        intent.putExtra("imageUri", pickedImageUri);
        intent.putExtra("isfromcamera", pickedFromCamera);
        startActivityForResult(intent, tatoosRequestCode);
    }

    public void openGallery() {
        Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
        startActivity(intent);
    }

    public void openTatoosFromCamera() {
        Intent intent = new Intent(getApplicationContext(), TatoosActivity.class);
        intent.putExtra("isfromcamera", "1");
        startActivityForResult(intent, tatoosRequestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 27:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> imageList = data.getStringArrayListExtra(com.sangcomz.fishbun.d.a.m);
                    // The first string in the returned list is treated as a file path and turned
                    // into a file URI; an empty list makes get(0) throw.
                    File file = new File(imageList.get(0));
                    Uri uri = Uri.fromFile(file);
                    pickedImageUri = uri.toString();
                    pickedFromCamera = "0";
                    // If the ad appears, the editor opens later via pendingOpenTatoos; otherwise
                    // it opens right away.
                    if (showInterstitialIfLoaded()){
                        pendingOpenTatoos = true;
                    } else {
                        openTatoosWithPickedImage();
                    }
                }
                break;
            case imageCaptureRequestCode:
                // A cancelled or failed capture is ignored here.
                if (resultCode == RESULT_OK) {
                    onCameraImageCaptured();
                }
                break;
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fromGallery:
                com.sangcomz.fishbun.a_2.a(PhotoPickerActivity.this)
                        .c(R.color.white)
                        .a(150)
                        .b(1)
                        .a(false)
                        .b("Limit Reached!")
                        .a("Nothing Selected")
                        .b(false)
                        .a();
                break;
            case R.id.wallpaperbutton:
                AppUtils.showMessage("Comming Soon",PhotoPickerActivity.this);
                break;
            case R.id.gallerybutton:
                // Same deferral pattern: if the ad is shown, GalleryActivity opens from the ad
                // listener.
                if (showInterstitialIfLoaded()){
                    pendingGalleryOpen = true;
                } else {
                    openGallery();
                }
                break;
            case R.id.tattooframe:
                openPlayStoreListing("com.example.app1");
                break;
            case R.id.piercinglogo:
                openPlayStoreListing("com.example.app3");
                break;
            case R.id.hairstyle:
                openPlayStoreListing("com.example.app2");
                break;
            case R.id.moreapp:
                // The three drawer rows close the drawer before leaving, so it is shut when the
                // user comes back.
                drawerLayout.closeDrawers();
                openDeveloperPage();
                break;
            case R.id.rateapp:
                drawerLayout.closeDrawers();
                openPlayStoreListing(getPackageName());
                break;
            case R.id.shareapp:
                drawerLayout.closeDrawers();
                shareApp(getPackageName());
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopickeractivity);
        androidId = Settings.Secure.getString(
                getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageView fromGallery = (ImageView) findViewById(R.id.fromGallery);
        ImageView hairstyle = (ImageView) findViewById(R.id.hairstyle);
        ImageView tattooframe = (ImageView) findViewById(R.id.tattooframe);
        ImageView piercinglogo = (ImageView) findViewById(R.id.piercinglogo);
        ImageView gallerybutton = (ImageView) findViewById(R.id.gallerybutton);
        collageButton = (ImageView) findViewById(R.id.collagebutton);
        topBanner = (ImageView) findViewById(R.id.topbanner);
        ImageView wallpaperbutton = (ImageView) findViewById(R.id.wallpaperbutton);
        moreAppLayout = (LinearLayout) findViewById(R.id.moreapp);
        rateAppLayout = (LinearLayout) findViewById(R.id.rateapp);
        shareAppLayout = (LinearLayout) findViewById(R.id.shareapp);

        fromGallery.setOnClickListener(this);
        TextView mtitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mtitle.setText("Jewellery Photo Editor");
        mtitle.setTypeface(Typeface.createFromAsset(getAssets(), "alpha_echo.ttf"));
        hairstyle.setOnClickListener(this);
        tattooframe.setOnClickListener(this);
        piercinglogo.setOnClickListener(this);
        gallerybutton.setOnClickListener(this);
        rateAppLayout.setOnClickListener(this);
        moreAppLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        wallpaperbutton.setOnClickListener(this);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.my_drawer_layout);
        setupDrawer(drawer);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intertial_ad_unit_id));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Both onAdFailedToLoad and onAdClosed apply the same first-set order, so
                // whichever fires next finishes the deferred navigation.
                if (pendingOpenTatoos){
                    pendingOpenTatoos = false;
                    openTatoosWithPickedImage();
                } else if (pendingCameraTatoos){
                    pendingCameraTatoos = false;
                    openTatoosFromCamera();
                }else if (pendingGalleryOpen) {
                    pendingGalleryOpen = false;
                    openGallery();
                }

            }

            @Override
            public void onAdClosed() {
                if (pendingOpenTatoos){
                    pendingOpenTatoos = false;
                    openTatoosWithPickedImage();
                } else if (pendingCameraTatoos){
                    pendingCameraTatoos = false;
                    openTatoosFromCamera();
                }else if (pendingGalleryOpen){
                    pendingGalleryOpen = false;
                    openGallery();
                }
            }
        });

        loadInterstitialAd();

        // Uses DcimFileResolver below API 8 and PicturesFileResolver from API 8 on; both are used
        // only through resolve(albumName).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            albumDirectory = new PicturesFileResolver();
        } else {
            albumDirectory = new DcimFileResolver();
        }
        // cameraClickListener is a field initialised at construction, so it is already non-null
        // here; the camera button is wired only when some activity handles ACTION_IMAGE_CAPTURE.
        setClickListenerIfAvailable(collageButton, cameraClickListener, MediaStore.ACTION_IMAGE_CAPTURE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every id, so no item reaches super.
        switch (item.getItemId()) {
            case R.id.action_more:
                openDeveloperPage();
                break;
            // Both update and review open this app's own store listing.
            case R.id.action_update:
                openPlayStoreListing(PhotoPickerActivity.this.getPackageName());
                break;
            case R.id.action_review:
                openPlayStoreListing(PhotoPickerActivity.this.getPackageName());
                break;
            case R.id.action_feedback:
                startActivity(new Intent(PhotoPickerActivity.this
                        .getApplicationContext(), FeedbackForm.class));
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the code used by cameraClickListener; only grantResults[0], the CAMERA
            // entry, is checked before the capture starts.
            case imageCaptureRequestCode:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startImageCapture(imageCaptureRequestCode);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the bitmap saved under "viewbitmap"; "imageviewvisibility" is written but not read
        // back here.
        bitmap = savedInstanceState.getParcelable("viewbitmap");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("viewbitmap", bitmap);
        outState.putBoolean("imageviewvisibility", bitmap != null);
        super.onSaveInstanceState(outState);

    }

    View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Below API 23 permissions are granted at install time, so the capture starts at once.
            // Otherwise both CAMERA and WRITE_EXTERNAL_STORAGE must be granted; if either is
            // missing, both are requested and the capture resumes in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                startImageCapture(imageCaptureRequestCode);
            } else {
                int cameraPermissionCheck = ContextCompat.checkSelfPermission(PhotoPickerActivity.this, android.Manifest.permission.CAMERA);
                int storagePermissionCheck = ContextCompat.checkSelfPermission(PhotoPickerActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (cameraPermissionCheck == PackageManager.PERMISSION_GRANTED
                        && storagePermissionCheck == PackageManager.PERMISSION_GRANTED) {
                    startImageCapture(imageCaptureRequestCode);
                } else {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(PhotoPickerActivity.this, Manifest.permission.CAMERA)
                            || ActivityCompat.shouldShowRequestPermissionRationale(PhotoPickerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            ) {
                        ActivityCompat.requestPermissions(PhotoPickerActivity.this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                imageCaptureRequestCode);
                    } else {
                        ActivityCompat.requestPermissions(PhotoPickerActivity.this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                imageCaptureRequestCode);
                    }
                }

            }


        }
    };


}
