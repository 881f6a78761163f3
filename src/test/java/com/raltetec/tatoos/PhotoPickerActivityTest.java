/*
 * Host tests for the home screen. Picking a gallery photo or taking a camera photo opens the
 * editor, while refusals and cancels open nothing. Buttons, drawer items and menu items open the
 * gallery, store pages, share and feedback. Each test builds a fresh PhotoPickerActivity, clicks
 * its views and reads starts back through HostTest, calling idle where the activity defers a start
 * to the main looper.
 */
package com.raltetec.tatoos;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jewellery.indiaphotoeditor.R;
import com.raltetec.tatoos.utils.AppUtils;
import com.sangcomz.fishbun.AlbumActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class PhotoPickerActivityTest extends HostTest {
    /**
     * Expected targets in the form HostTest.target produces: class names for explicit starts and
     * "action data" prefixes for store links.
     */
    static final String RD = Manifest.permission.READ_EXTERNAL_STORAGE, WR = Manifest.permission.WRITE_EXTERNAL_STORAGE,
            CAM = Manifest.permission.CAMERA, TAT = TatoosActivity.class.getName(), GAL = GalleryActivity.class.getName(), STORE = "android.intent.action.VIEW market://details?id=",
            DEV = "android.intent.action.VIEW market://dev?id=Sample+Studio";
    final Application app = RuntimeEnvironment.getApplication();
    PhotoPickerActivity home;

    void open() {
        home = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
    }

    boolean click(int id) {
        // True only when a click listener ran, which cameraNeedsAppAndPermissions relies on.
        return home.findViewById(id).performClick();
    }

    IntentForResult request() {
        // A for-result start is also recorded as a plain start; dropping it keeps later started
        // lists to real navigation.
        next(home);
        // Null when no for-result start is pending.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    void answer(IntentForResult req, Activity from) {
        // Replays the result that the built picker set, as if the picker had finished.
        shadowOf(home).receiveResult(req.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void pickedPhotoOpensEditor() throws Exception {
        // Placed in the public DCIM folder so that the picker's album lists it.
        File img = image(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "a.jpg"), Color.RED);
        // Granted up front so the picker lists photos at once instead of asking for permission.
        shadowOf(app).grantPermissions(RD, WR);
        open();
        click(R.id.fromGallery);
        IntentForResult req = request();
        // 27 is the request code the home screen uses for the picker.
        assertEquals(27, req.requestCode);
        // The picker is built from the same intent, since only its start was recorded.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, req.intent).setup().get();
        GridView grid = album.findViewById(android.R.id.list);
        assertEquals(img, grid.getAdapter().getItem(0));
        grid.performItemClick(null, 0, 0);
        answer(req, album);
        // The editor is not started from the result itself; it waits for the main looper.
        assertNull(next(home));
        idle();
        Intent ed = next(home);
        assertEquals(TAT, target(ed));
        assertEquals("file://" + img.getPath(), ed.getStringExtra("imageUri"));
        assertEquals("0", ed.getStringExtra("isfromcamera"));
    }

    @Test
    public void pickerBackAndRefusal() {
        open();
        click(R.id.fromGallery);
        IntentForResult req = request();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, req.intent).setup().get();
        // Without granted storage permissions, the picker asks with code 28.
        ShadowActivity.PermissionsRequest p = shadowOf(album).getLastRequestedPermission();
        assertEquals(28, p.requestCode);
        // Denying both permissions shows a toast and finishes the picker.
        album.onRequestPermissionsResult(28, p.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals("permission deny", ShadowToast.getTextOfLatestToast());
        assertTrue(album.isFinishing());
        album = Robolectric.buildActivity(AlbumActivity.class, req.intent).setup().get();
        // A second picker left with back shows a toast; its result reaches home and no editor
        // opens.
        album.onBackPressed();
        assertEquals("Nothing Selected", ShadowToast.getTextOfLatestToast());
        answer(req, album);
        idle();
        assertFalse(started(home).contains(TAT));
    }

    static void camera() throws Exception {
        // An image-capture handler makes a camera available, and Media is registered under the
        // MediaStore authority.
        install(MediaStore.ACTION_IMAGE_CAPTURE, null);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @Test
    public void cameraPhotoOpensEditor() throws Exception {
        camera();
        shadowOf(app).grantPermissions(CAM, WR);
        // Reports external storage as mounted for the capture path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        click(R.id.collagebutton);
        IntentForResult cap = request();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cap.intent.getAction());
        // The capture writes to the file Uri in EXTRA_OUTPUT, which must lie in the album folder.
        File out = new File(((Uri) cap.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(AppUtils.getAlbumPath(home), out.getParent());
        // The test writes the photo itself, as a camera app would, before answering.
        image(out, Color.BLUE);
        // RESULT_OK with no data, so the activity must find the photo through its own output path.
        shadowOf(home).receiveResult(cap.intent, Activity.RESULT_OK, null);
        idle();
        Intent ed = next(home);
        assertEquals(TAT, target(ed));
        assertEquals("1", ed.getStringExtra("isfromcamera"));
        // The first broadcast names the new file.
        assertEquals(Uri.fromFile(out), shadowOf(app).getBroadcastIntents().get(0).getData());
        TatoosActivity t = Robolectric.buildActivity(TatoosActivity.class, ed).setup().get();
        ImageView shown = t.findViewById(R.id.userimage);
        // The editor decodes that file, so its top-left pixel is the blue the test wrote.
        assertEquals(Color.BLUE, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void cameraNeedsAppAndPermissions() throws Exception {
        open();
        // No capture handler is installed yet: the click returns false, so no click listener ran.
        assertFalse(click(R.id.collagebutton));
        camera();
        // Reopened now that a capture handler is installed.
        open();
        click(R.id.collagebutton);
        ShadowActivity.PermissionsRequest p = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, p.requestCode);
        // Camera and storage write are asked for together under code 1.
        assertArrayEquals(new String[]{CAM, WR}, p.requestedPermissions);
        // Clears both start queues so that the null check below sees only starts made after the
        // denial.
        request();
        home.onRequestPermissionsResult(1, p.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        // A denial starts no capture.
        assertNull(request());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAM, true);
        // With a rationale due, the click asks again rather than starting the camera.
        click(R.id.collagebutton);
        assertNull(request());
        assertNotSame(p, shadowOf(home).getLastRequestedPermission());
        // Granting starts the capture, under the same code 1.
        home.onRequestPermissionsResult(1, p.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        IntentForResult cap = request();
        assertEquals(1, cap.requestCode);
        // A cancelled capture opens nothing, even after idle.
        shadowOf(home).receiveResult(cap.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(started(home).isEmpty());
    }

    @Test
    public void galleryButtonOpensGallery() {
        open();
        click(R.id.gallerybutton);
        // The gallery start is deferred to the main looper.
        assertNull(next(home));
        idle();
        assertEquals(GAL, target(next(home)));
    }

    @Test
    public void deferredNavigationRunsOnceThenGoesAtOnce() {
        open();
        click(R.id.fromGallery);
        IntentForResult req = request();
        // While the picker result is pending, a gallery click starts nothing.
        click(R.id.gallerybutton);
        assertTrue(started(home).isEmpty());
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList("/p/x.jpg"));
        // The result paths go under the extra key com.sangcomz.fishbun.d.a.m.
        shadowOf(home).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(com.sangcomz.fishbun.d.a.m, paths));
        // Here the editor starts straight from the result, with no idle.
        assertEquals("file:///p/x.jpg", next(home).getStringExtra("imageUri"));
        idle();
        idle();
        // Two idles later the held gallery start runs exactly once.
        assertEquals(Collections.singletonList(GAL), started(home));
        click(R.id.gallerybutton);
        // After that, a gallery click starts at once, with no idle.
        assertEquals(Collections.singletonList(GAL), started(home));
    }

    @Test
    public void storeButtonsOpenMarketElseWeb() throws Exception {
        open();
        click(R.id.tattooframe);
        click(R.id.hairstyle);
        click(R.id.piercinglogo);
        // Each store button opens a market details link; without checkActivities, every intent
        // counts as started.
        assertEquals(Arrays.asList(STORE + "com.example.app1", STORE + "com.example.app2", STORE + "com.example.app3"), started(home));
        // From here, starts with no handler fail. Only http VIEW is installed, so the market link
        // fails and the web store page opens instead.
        shadowOf(app).checkActivities(true);
        install(Intent.ACTION_VIEW, "http");
        click(R.id.tattooframe);
        assertEquals("android.intent.action.VIEW http://play.google.com/store/apps/details?id=com.example.app1", target(next(home)));
    }

    @Test
    public void drawerItemsCloseDrawerAndOpenPages() {
        open();
        DrawerLayout drawer = home.findViewById(R.id.my_drawer_layout);
        ViewGroup bar = home.findViewById(R.id.toolbar);
        for (int id : new int[]{R.id.moreapp, R.id.rateapp, R.id.shareapp}) {
            // The toolbar's ImageButton child is the navigation button that opens the drawer.
            for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
            // The drawer animates, so it needs frames before its state can be checked.
            frames(drawer);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            click(id);
            frames(drawer);
            assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        }
        // Share was the last start, so next returns it first.
        Intent share = next(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        // The remaining starts in order: more apps, then rate.
        assertEquals(Arrays.asList(DEV, STORE + app.getPackageName()), started(home));
    }

    // Host frames: advance the clock and let the drawer settle as drawing would.
    static void frames(View v) {
        // 40 × 16ms gives 640ms of virtual time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            v.computeScroll();
        }
    }

    @Test
    public void menuItemsOpenTheirPages() {
        open();
        for (int id : new int[]{R.id.action_more, R.id.action_update, R.id.action_review, R.id.action_feedback})
            assertTrue(shadowOf(home).clickMenuItem(id));
        String own = STORE + app.getPackageName();
        // More apps goes to the developer page, update and review go to the app's own page, and
        // feedback goes to FeedbackForm.
        assertEquals(Arrays.asList(DEV, own, own, FeedbackForm.class.getName()), started(home));
    }

    @Test
    public void wallpaperSaysComingSoon() {
        open();
        click(R.id.wallpaperbutton);
        // The wallpaper button only shows this toast.
        assertEquals("Comming Soon", ShadowToast.getTextOfLatestToast());
    }

    // The host's media store, which Intent asks to scan a file: EXTRA_OUTPUT before a capture starts.
    public static class Media extends ContentProvider {
        /**
         * Returns the argument path as a file Uri under EXTRA_STREAM; the other provider methods
         * return empty results.
         */
        public Bundle call(String m, String a, Bundle e) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(a)));
            return b;
        }
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
