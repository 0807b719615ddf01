package com.cybevel.videomaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: start the app, follow what it opens, and wait for its background work. */
class Screens {

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks a view and returns the intent of the screen the activity opened. */
    static Intent click(Activity activity, View view) {
        // Clearing first keeps a screen opened earlier from being returned for this click; gives
        // null if the click opens nothing.
        shadowOf(activity).clearNextStartedActivities();
        view.performClick();
        // Runs what the click posted to the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first search for an exact full-text match; the first in child order wins, null if
     * none.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper, in steps of app time, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 60-second limit is wall-clock time, not app time.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out at app time " + android.os.SystemClock.uptimeMillis());
            }
            // Each pass moves app time 50 ms; the sleep gives background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }
}
