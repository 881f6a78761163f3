/*
 * Checks the splash screen's timed hand-off on Robolectric's paused main looper. After the delay
 * it starts PhotoPickerActivity and finishes. A pause before the delay ends drops the pending
 * start, and on resume the full wait begins again.
 */
package com.raltetec.tatoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void opensHomeAfterDelayUnlessPaused() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        // Pausing at 2900 ms is just short of the 3000 ms that the last steps need.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        controller.resume();
        // Still too early at 2900 ms after resume, so the wait counts from resume and the 2900 ms
        // before the pause are lost.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(PhotoPickerActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
