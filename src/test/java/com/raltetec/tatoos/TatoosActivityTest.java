/*
 * Drives the editor screen end to end under Robolectric: it opens the screen on a photo, taps
 * category tiles, dialogs and the canvas, and judges results by reading rendered pixels. open and
 * openPhoto set c, a and canvas, which every other helper reads, so each test starts with
 * openPhoto. tap, grid, tapImage, imageDialog and sticker build on each other to walk from a
 * category tile to a sticker on the canvas. Asynchronous image loads and posted callbacks are
 * waited out with until or idle, which advance the main looper. Colours act as markers: BLUE for
 * the photo, GOLD for category 1's first sticker, and pure red for the selected sticker's handle.
 */
package com.raltetec.tatoos;

import static android.graphics.Bitmap.Config.ARGB_8888;
import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.obtain;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jewellery.indiaphotoeditor.R;
import com.raltetec.tatoos.fragment.CategoryFragment;
import com.raltetec.tatoos.utils.AppUtils;
import com.raltetec.tatoos.view.StickerView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Fixes the screen size so the canvas, and every pixel offset below, is the same on each run.
 */
@Config(qualifiers = "w700dp-h500dp")
public class TatoosActivityTest extends HostTest {
    /**
     * GOLD is expected at the centre of category 1's first image, both in its grid cell and as a
     * sticker on the canvas.
     */
    static final int GOLD = 0xFFD4A017, BLUE = 0xFF0000FF;
    ActivityController<TatoosActivity> c;
    TatoosActivity a;
    ViewGroup canvas;

    /**
     * Polls up to 300 rounds, each advancing the main looper 100 ms and sleeping 20 ms of real
     * time so background loads can finish; if the condition is still false after that, the final
     * assert fails the test.
     */
    static void until(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(c.getAsBoolean());
    }

    static String png(String name, int color) throws Exception {
        return image(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name), color).getPath();
    }

    /**
     * Draws at the view's laid-out size; a view with width or height 0 makes createBitmap throw.
     */
    static Bitmap shot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static int px(View v, float x, float y) {
        return shot(v).getPixel((int) x, (int) y);
    }

    /**
     * isfromcamera is passed as the string "0" or "1", together with imageUri; setup() runs the
     * activity up to resumed.
     */
    void open(String cam, String uri) {
        c = Robolectric.buildActivity(TatoosActivity.class,
                new Intent().putExtra("isfromcamera", cam).putExtra("imageUri", uri)).setup();
        a = c.get();
        canvas = a.findViewById(R.id.rl_mainview);
    }

    void openPhoto() throws Exception {
        open("0", "file://" + png("p.png", BLUE));
        // The photo loads asynchronously, so this waits for the pixel 5 px below the top centre to
        // turn BLUE.
        until(() -> px(canvas, canvas.getWidth() / 2, 5) == BLUE);
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static void click(Object o, int id) {
        (o instanceof Dialog ? ((Dialog) o).findViewById(id) : ((Activity) o).findViewById(id)).performClick();
    }

    void tap(int i) {
        tile(i).findViewById(R.id.img_display).performClick();
    }

    View tile(int i) {
        RecyclerView r = a.findViewById(R.id.rv_scorecard);
        return r.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Idles first so the fragment transaction from the last tap is committed; returns null when no
     * CategoryFragment has a view.
     */
    RecyclerView grid() {
        idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof CategoryFragment && f.getView() != null) return (RecyclerView) f.getView();
        return null;
    }

    View tapImage(int category) throws Exception {
        tap(category);
        RecyclerView g = grid();
        // Waits for the first cell's thumbnail so the tap hits a loaded cell; k then names the
        // asset path of that first image.
        until(() -> g.getChildCount() > 0 && ((ImageView) g.getChildAt(0)).getDrawable() != null);
        String k = a.getResources().getStringArray(R.array.category)[category];
        // Evicted, so the tap's load is asynchronous and its weakly held Target must survive a GC
        Picasso.with(a).invalidate("file:///android_asset/tatoos/" + k + "/" + k + "1.png");
        g.getChildAt(0).performClick();
        return g.getChildAt(0);
    }

    Dialog imageDialog(int category) throws Exception {
        tapImage(category);
        // If the pending Target were held only weakly, this collection would drop it, no dialog
        // would appear and until would fail.
        System.gc();
        until(() -> ShadowDialog.getLatestDialog() instanceof TatoosActivity.ImageEditorDialog && ShadowDialog.getLatestDialog().isShowing());
        idle();
        return ShadowDialog.getLatestDialog();
    }

    void sticker(int category) throws Exception {
        click(imageDialog(category), R.id.llokbutton);
        idle();
    }

    int stickers() {
        int n = 0;
        for (int i = 0; i < canvas.getChildCount(); i++) if (canvas.getChildAt(i) instanceof StickerView) n++;
        return n;
    }

    /**
     * Codes 0, 2 and 1 are MotionEvent DOWN, MOVE and UP, so this is one drag from (x0, y0) to
     * (x1, y1); with equal points it acts as a tap.
     */
    void touch(float x0, float y0, float x1, float y1) {
        canvas.dispatchTouchEvent(obtain(0, 0, 0, x0, y0, 0));
        canvas.dispatchTouchEvent(obtain(0, 0, 2, x1, y1, 0));
        canvas.dispatchTouchEvent(obtain(0, 0, 1, x1, y1, 0));
        idle();
    }

    @Test
    public void showsPhotoFromUriOrCamera() throws Exception {
        openPhoto();
        // With camera mode "1" and no URI, the screen shows the bitmap held in
        // AppUtils.sharedBitmap, and it is that very instance.
        AppUtils.sharedBitmap = Bitmap.createBitmap(5, 5, ARGB_8888);
        open("1", null);
        assertSame(AppUtils.sharedBitmap, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.userimage)).getDrawable()).getBitmap());
    }

    @Test
    public void categoryBarTogglesStickerPanel() throws Exception {
        openPhoto();
        String[] names = a.getResources().getStringArray(R.array.category);
        RecyclerView bar = a.findViewById(R.id.rv_scorecard);
        assertEquals(names.length, bar.getAdapter().getItemCount());
        // Each label is the category name with its first letter upper-cased, so "abc" reads "Abc".
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i].substring(0, 1).toUpperCase() + names[i].substring(1),
                    ((TextView) tile(i).findViewById(R.id.texttype)).getText().toString());
        View panel = a.findViewById(R.id.ll_fullview);
        tap(1);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView g = grid();
        assertEquals(57, g.getAdapter().getItemCount());
        until(() -> g.getChildCount() > 0 && px(g.getChildAt(0), g.getChildAt(0).getWidth() / 2, g.getChildAt(0).getHeight() / 2) == GOLD);
        tap(1);
        assertEquals(View.GONE, panel.getVisibility());
        tap(1);
        // With the panel open, the first back press only closes it; the second one finishes the
        // activity.
        a.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void imageDialogTintsFadesAndAddsSticker() throws Exception {
        openPhoto();
        Dialog d = imageDialog(1);
        View img = d.findViewById(R.id.imglayout), line = d.findViewById(R.id.picker);
        float cx = img.getWidth() / 2f, cy = img.getHeight() / 2f;
        assertEquals(GOLD, px(img, cx, cy));
        // A touch at (1, 1) on the picker strip tints the image; the remove button then restores
        // plain GOLD.
        line.dispatchTouchEvent(obtain(0, 0, 0, 1, 1, 0));
        line.dispatchTouchEvent(obtain(0, 0, 1, 1, 1, 0));
        assertEquals(0xFF284A4A, px(img, cx, cy));
        click(d, R.id.imgremove);
        assertEquals(GOLD, px(img, cx, cy));
        ((SeekBar) d.findViewById(R.id.seekbarbrightness)).setProgress(100);
        // Progress 100 gives an alpha within 2 of 100 out of 255, so the bar value is used as the
        // alpha itself, not as a percentage.
        assertEquals(100, Color.alpha(px(img, cx, cy)), 2);
        click(d, R.id.llokbutton);
        assertEquals(1, stickers());
        assertFalse(d.isShowing());
        click(imageDialog(2), R.id.llcancelbutton);
        assertEquals(1, stickers());
    }

    /**
     * Depth-first search: returns v itself, or its first matching descendant in child order, or
     * null.
     */
    static View find(View v, Class<?> k) {
        if (k.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), k);
            if (r != null) return r;
        }
        return null;
    }

    static void pickColour(int i) {
        AlertDialog c = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) find(c.getWindow().getDecorView(), com.b.a.c_2.class)).getChildAt(i).performClick();
        c.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    Dialog textDialog() {
        tap(0);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    boolean edit(float x, float y) {
        // True when the pixel 8 px right of (x, y) is pure red, which marks the selected sticker's
        // top-left handle; tapping that handle deletes the sticker.
        return px(canvas, x + 8, y) == Color.RED;
    }

    @Test
    public void textDialogMakesStyledTextSticker() throws Exception {
        openPhoto();
        Dialog d = textDialog();
        assertTrue(d instanceof TatoosActivity.TextEditorDialog);
        EditText e = d.findViewById(R.id.tatootext);
        click(d, R.id.llokbutton);
        assertEquals("Please write text.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stickers());
        e.setText("Hi");
        Spinner font = d.findViewById(R.id.buttonchange);
        font.setSelection(2);
        idle();
        assertEquals("DejaVuSansMono", ((TextView) font.getSelectedView()).getText().toString());
        click(d, R.id.textstypebold);
        click(d, R.id.acenter);
        ((SeekBar) d.findViewById(R.id.seekbarbrightness)).setProgress(40);
        click(d, R.id.imgtextcolor);
        pickColour(4);
        // Equal widths for W and i show that the chosen font is monospaced.
        assertEquals(e.getPaint().measureText("W"), e.getPaint().measureText("i"), 0.01);
        assertTrue(e.getTypeface().isBold());
        assertEquals(Gravity.CENTER, e.getGravity());
        assertEquals(40, e.getTextSize(), 0.01);
        assertEquals(0xFF00FF00, e.getCurrentTextColor());
        click(d, R.id.llokbutton);
        idle();
        assertEquals(1, stickers());
        int[] p = new int[canvas.getWidth() * canvas.getHeight()];
        shot(canvas).getPixels(p, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
        assertTrue(java.util.Arrays.stream(p).anyMatch(c -> c == 0xFF00FF00));
    }

    @Test
    public void stickerMovesScalesAndDeletes() throws Exception {
        openPhoto();
        sticker(1);
        // A new sticker is 300 by 200 px and centred, with its handle at (cx - 150, cy - 100).
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f;
        assertEquals(GOLD, px(canvas, cx - 60, cy));
        assertEquals(BLUE, px(canvas, cx + 140, cy));
        // The drag from the centre moves the sticker 100 px right, so it spans cx - 50 to cx +
        // 250.
        touch(cx, cy, cx + 100, cy);
        assertEquals(BLUE, px(canvas, cx - 60, cy));
        assertEquals(GOLD, px(canvas, cx + 140, cy));
        assertEquals(GOLD, px(canvas, cx + 100, cy - 70));
        // Drags the bottom-right corner from offset (150, 100) about the centre (cx + 100, cy) to
        // (75, 50). That halves the sticker to 150 by 100, spanning cx + 25 to cx + 175, so its
        // handle ends up at (cx + 25, cy - 50).
        touch(cx + 250, cy + 100, cx + 175, cy + 50);
        assertEquals(BLUE, px(canvas, cx + 100, cy - 70));
        assertEquals(GOLD, px(canvas, cx + 100, cy));
        assertTrue(edit(cx + 25, cy - 50));
        touch(cx + 25, cy - 50, cx + 25, cy - 50);
        assertEquals(0, stickers());
        assertEquals(BLUE, px(canvas, cx + 100, cy));
    }

    @Test
    public void touchOutsideStickerReachesStickerBelowThenCanvas() throws Exception {
        openPhoto();
        sticker(1);
        sticker(2);
        // (x, y) is the shared top-left corner of the two stickers, which start stacked.
        float x = canvas.getWidth() / 2f - 150, y = canvas.getHeight() / 2f - 100;
        // Moves the top sticker 150 px down, so its handle moves to (x, y + 150).
        touch(x + 150, y + 100, x + 150, y + 250);
        assertFalse(edit(x, y));
        assertTrue(edit(x, y + 150));
        // This point is inside the lower sticker but above the moved one, so the touch falls
        // through to the lower sticker and selects it.
        touch(x + 150, y + 50, x + 150, y + 50);
        assertTrue(edit(x, y));
        assertFalse(edit(x, y + 150));
        touch(5, 5, 5, 5);
        assertFalse(edit(x, y));
        // No handle is showing here, so a tap at the corner selects the sticker instead of
        // deleting it.
        touch(x + 10, y + 10, x + 10, y + 10);
        assertEquals(2, stickers());
        assertTrue(edit(x, y));
    }

    @Test
    public void galleryReplacesPhoto() throws Exception {
        openPhoto();
        click(a, R.id.txtgallery);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(com.sangcomz.fishbun.AlbumActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(27, r.requestCode);
        // A cancelled result comes first; then an OK result whose path list replaces the photo.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png("q.png", Color.GREEN));
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(com.sangcomz.fishbun.d.a.m, paths));
        until(() -> px(canvas, canvas.getWidth() / 2, 5) == Color.GREEN);
    }

    @Test
    public void saveWritesCanvasAndOpensResultOnce() throws Exception {
        openPhoto();
        sticker(1);
        int cx = canvas.getWidth() / 2, cy = canvas.getHeight() / 2;
        assertTrue(edit(cx - 150, cy - 100));
        click(a, R.id.imgsvae);
        assertEquals("Image save successfully", ShadowToast.getTextOfLatestToast());
        // The toast appears at once, but the next screen opens only after the looper runs, so that
        // start is posted.
        assertNull(shadowOf(a).getNextStartedActivity());
        idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewCreatedImage.class.getName(), i.getComponent().getClassName());
        String path = i.getStringExtra("imageUri");
        assertEquals(AppUtils.getAlbumPath(a), new File(path).getParent());
        Bitmap b = BitmapFactory.decodeFile(path);
        assertEquals(canvas.getHeight(), b.getHeight());
        assertEquals(BLUE, b.getPixel(cx, 5));
        assertEquals(GOLD, b.getPixel(cx, cy));
        // Red is found on screen at this point, but the saved file has no selection handle.
        assertNotEquals(Color.RED, b.getPixel(cx - 142, cy - 100));
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        click(a, R.id.imgsvae);
        // A second save opens the same path at once, with no posted step.
        assertEquals(path, shadowOf(a).getNextStartedActivity().getStringExtra("imageUri"));
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        // Putting a folder where the saved file was makes the next write fail.
        assertTrue(new File(path).delete() && new File(path).mkdir());
        click(a, R.id.imgsvae);
        idle();
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTappedImageLoadsOpensNoDialog() throws Exception {
        openPhoto();
        View tile = tapImage(1);
        // Destroys the activity before the tapped image loads, then hands the bitmap to the Target
        // kept in the cell's tag.
        c.pause().stop().destroy();
        ((Target) tile.getTag()).onBitmapLoaded(Bitmap.createBitmap(8, 8, ARGB_8888), Picasso.LoadedFrom.DISK);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void otherCategoryReplacesGridAndTextTileClosesPanel() throws Exception {
        openPhoto();
        tap(1);
        tap(3);
        View panel = a.findViewById(R.id.ll_fullview);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView g = grid();
        assertEquals(13, g.getAdapter().getItemCount());
        until(() -> g.getChildCount() > 0 && px(g.getChildAt(0), g.getChildAt(0).getWidth() / 2, g.getChildAt(0).getHeight() / 2) == 0xFF1E88E5);
        assertTrue(textDialog() instanceof TatoosActivity.TextEditorDialog);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void colourDialogTextStylesCancelAndBlankText() throws Exception {
        openPhoto();
        Dialog d = imageDialog(1);
        View img = d.findViewById(R.id.imglayout);
        click(d, R.id.imgtextcolor);
        pickColour(2);
        assertEquals(0xFFFFFF00, px(img, img.getWidth() / 2, img.getHeight() / 2));
        d = textDialog();
        EditText e = d.findViewById(R.id.tatootext);
        assertEquals(25, ((SeekBar) d.findViewById(R.id.seekbarbrightness)).getProgress());
        int[] ids = {R.id.textstypeitalik, R.id.textstypebolditalik, R.id.textstypenormal, R.id.alignleft, R.id.aright};
        int[] want = {2, 3, 0, Gravity.LEFT, Gravity.RIGHT};
        for (int i = 0; i < 5; i++) {
            click(d, ids[i]);
            // Typeface styles are 0 normal, 2 italic and 3 bold-italic; masking with 7 keeps the
            // horizontal gravity bits, where LEFT is 3 and RIGHT is 5.
            assertEquals(want[i], i < 3 ? e.getTypeface().getStyle() : e.getGravity() & 7);
        }
        click(d, R.id.llcancelbutton);
        assertEquals(0, stickers());
        d = textDialog();
        ((EditText) d.findViewById(R.id.tatootext)).setText("  ");
        // Whitespace-only text still makes a sticker, unlike an empty field.
        click(d, R.id.llokbutton);
        assertEquals(1, stickers());
    }
}
