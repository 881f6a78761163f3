/*
 * Host tests for the secondary screens. The feedback form builds a mail intent or says why it
 * can't. The result screen shows, shares and links a saved image. The gallery lists the album,
 * asks for read permission, and shows its empty state for an empty or unreadable album.
 */
package com.raltetec.tatoos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jewellery.indiaphotoeditor.R;
import com.raltetec.tatoos.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class ScreensTest extends HostTest {
    final Application app = RuntimeEnvironment.getApplication();

    FeedbackForm feedback(String name, String msg) {
        // Built through setup; the lines below fill name and message before submit is tapped.
        FeedbackForm f = Robolectric.buildActivity(FeedbackForm.class).setup().get();
        ((EditText) f.findViewById(R.id.et_name)).setText(name);
        ((EditText) f.findViewById(R.id.et_msg)).setText(msg);
        f.findViewById(R.id.tx_submit).performClick();
        return f;
    }

    @Test
    public void feedbackSendsMail() {
        FeedbackForm f = feedback("Ann", "Nice");
        // The mail intent targets one package and puts the name after the app title in the
        // subject.
        Intent m = next(f);
        assertEquals("com.google.android.gm", m.getPackage());
        assertEquals("Jewellery Photo Editor: Ann", m.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Nice", m.getStringExtra(Intent.EXTRA_TEXT));
        // The toolbar's home item finishes the form.
        shadowOf(f).clickMenuItem(android.R.id.home);
        assertTrue(f.isFinishing());
    }

    @Test
    public void feedbackNeedsBothFieldsAndGmail() {
        // An empty message stops with a toast and starts nothing.
        assertNull(next(feedback("Ann", "")));
        assertEquals("Please Fill Msg", ShadowToast.getTextOfLatestToast());
        // With starts checked and no mail app installed, a complete form reports that instead.
        shadowOf(app).checkActivities(true);
        feedback("Ann", "Nice");
        assertEquals("you don't have gmail app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultShowsSharesAndLinks() throws Exception {
        // Written into the album folder.
        File img = image(new File(AppUtils.getAlbumPath(app), "s.png"), Color.GREEN);
        ViewCreatedImage v = Robolectric.buildActivity(ViewCreatedImage.class,
                new Intent(app, ViewCreatedImage.class).putExtra("imageUri", img.getPath())).setup().get();
        // Opening the screen toasts the save.
        assertEquals("Image save successfully", ShadowToast.getTextOfLatestToast());
        ImageView shown = v.findViewById(R.id.iv_dis);
        // The image arrives asynchronously, so the test polls until it appears.
        await(() -> shown.getDrawable() != null);
        assertEquals(Color.GREEN, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));
        v.findViewById(R.id.iv_shae).performClick();
        Intent s = next(v).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", s.getType());
        assertEquals(Uri.fromFile(img), s.getParcelableExtra(Intent.EXTRA_STREAM));
        v.findViewById(R.id.iv_more).performClick();
        v.findViewById(R.id.iv_edit).performClick();
        // The home menu item restarts PhotoPickerActivity in a cleared new task.
        shadowOf(v).clickMenuItem(R.id.homepage);
        Intent h = next(v);
        assertEquals(PhotoPickerActivity.class.getName(), target(h));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, h.getFlags());
        // After the home start is taken, the more and edit clicks remain in click order: the
        // developer page, then the app's own store page.
        assertEquals(Arrays.asList("android.intent.action.VIEW market://dev?id=Example+Studio",
                "android.intent.action.VIEW market://details?id=" + app.getPackageName()), started(v));
        // No dialog appears at first; after three idles a ProgressDialog exists and is no longer
        // showing.
        assertNull(ShadowDialog.getLatestDialog());
        idle();
        idle();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ProgressDialog);
        assertFalse(d.isShowing());
    }

    @Test
    public void galleryListsAlbumAndOpensEditor() throws Exception {
        String album = AppUtils.getAlbumPath(app);
        // Two images in the album.
        image(new File(album, "a.png"), Color.RED);
        image(new File(album, "b.png"), Color.BLUE);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView rv = g.findViewById(R.id.rv_gallery);
        // One tile per file, two columns, and the empty-album text hidden.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, g.findViewById(R.id.txtnotavailable).getVisibility());
        // The second tile's image loads asynchronously.
        ImageView tile = rv.getChildAt(1).findViewById(R.id.galleryimage);
        await(() -> tile.getDrawable() != null);
        assertNotNull(tile.getDrawable());
        tile.performClick();
        Intent e = next(g);
        assertEquals(TatoosActivity.class.getName(), target(e));
        assertEquals("0", e.getStringExtra("isfromcamera"));
        // Either path is accepted, so the test does not depend on listing order.
        assertTrue(Arrays.asList("file://" + album + "/a.png", "file://" + album + "/b.png").contains(e.getStringExtra("imageUri")));
    }

    @Test
    public void galleryAsksPermissionAndShowsEmpty() {
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView rv = g.findViewById(R.id.rv_gallery);
        // Without read permission, no adapter is set and code 1 asks for it.
        assertNull(rv.getAdapter());
        ShadowActivity.PermissionsRequest p = shadowOf(g).getLastRequestedPermission();
        assertEquals(1, p.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, p.requestedPermissions);
        // Once permission is granted, the empty album gives an adapter with no items and shows the
        // empty text.
        g.onRequestPermissionsResult(1, p.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, g.findViewById(R.id.txtnotavailable).getVisibility());
        // Even with a rationale due, a new gallery asks again and has no adapter.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        g = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertNull(((RecyclerView) g.findViewById(R.id.rv_gallery)).getAdapter());
        assertEquals(1, shadowOf(g).getLastRequestedPermission().requestCode);
    }

    @Test
    public void galleryOfUnreadableAlbumShowsEmpty() throws Exception {
        File album = new File(AppUtils.getAlbumPath(app));
        // Swaps the album folder for a plain file of the same name; getAlbumPath still returns its
        // path.
        assertTrue(album.delete() && album.createNewFile());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Listing a plain file yields nothing, so the gallery shows its empty state.
        assertEquals(0, ((RecyclerView) g.findViewById(R.id.rv_gallery)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, g.findViewById(R.id.txtnotavailable).getVisibility());
    }
}
