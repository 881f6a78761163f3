/*
 * Base for Robolectric host tests with native graphics. Its static helpers drive the main looper,
 * write small image files, register fake handler activities and read back started intents in the
 * order they were started.
 */
package com.raltetec.tatoos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class HostTest {
    static void idle() {
        // Runs every main-looper task due within one second of virtual time; the tests call it to
        // let posted or delayed starts happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void await(BooleanSupplier done) throws Exception {
        // Up to 100 rounds of 20ms real sleep plus 20ms of virtual time let both asynchronous work
        // and posted results progress. After about two seconds it gives up silently, and the
        // caller's assertion reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static File image(File f, int color) throws Exception {
        f.getParentFile().mkdirs();
        // An 8×8 solid colour, written as PNG whatever the file extension.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    static void install(String action, String scheme) throws Exception {
        // One component per action and scheme pair, so installing different filters never
        // collides.
        ComponentName c = new ComponentName("host", "host." + action + scheme);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) f.addDataScheme(scheme);
        pm.addIntentFilterForActivity(c, f);
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static List<String> started(Activity a) {
        List<String> l = new ArrayList<>();
        // getNextStartedActivity hands back the most recent start first, so inserting at 0 gives
        // oldest first. The queue is left empty.
        for (Intent i; (i = next(a)) != null; ) l.add(0, target(i));
        return l;
    }

    static String target(Intent i) {
        // Explicit intents give the class name and implicit ones give "action data", matching the
        // tests' expected strings.
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
    }
}
