/*
 * Runs the launcher activity, advances virtual time so its delayed start fires, then builds that
 * started activity itself, because Robolectric only records starts.
 */
package com.raltetec.tatoos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a launcher would: the manifest's LAUNCHER activity, then whatever it opens
 * once the splash delay has passed. Prints that activity's class and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Resolved from the manifest, so a changed launcher activity is picked up without editing
        // the test.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(launcher);
        // Three seconds of virtual time must cover the splash delay, or no next start exists and
        // start fails on a null intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity shown = start(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Showing: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        // The root must already be laid out; a zero width or height would make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, so target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must be explicit; its class is loaded by name and must extend Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
