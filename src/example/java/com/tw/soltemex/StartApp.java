/*
 * Starts a FireballsBackend serving stubs/backend/data at the app's backend_url, drives the splash
 * and main activities under Robolectric's paused main looper, and writes the main screen's visible
 * texts to standard output. start owns the backend's lifetime and stops it in the finally block,
 * so a launch that throws still releases it. print then walks the main window's view tree depth
 * first.
 */
package com.tw.soltemex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tw.soltemex.activities.MainActivity;
import com.tw.soltemex.activities.SplashScreenActivity;
import com.tw.soltemex.backend.FireballsBackend;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as Android would, against the backend stand-in on the sample data: launches the
 * launcher activity, lets the splash hand over to the main screen and prints what that shows. Not
 * part of the test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        FireballsBackend backend = new FireballsBackend(new File("stubs/backend/data"));
        // The backend listens before any activity is built, because the splash fetches from this
        // url as soon as it is set up.
        backend.start(RuntimeEnvironment.getApplication().getString(R.string.backend_url));
        try {
            // Running AsyncTask work inline on the calling thread makes the activities' background
            // tasks finish inside setup instead of on a pool.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            // Advancing the main looper's clock by 1500 ms fires the splash's delayed hand-over;
            // getNextStartedActivity then returns the Intent it started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            Intent toMain = shadowOf(splash).getNextStartedActivity();
            System.out.println("Splash screen opened " + toMain.getComponent().getClassName());

            // Building MainActivity from that Intent gives it whatever extras the splash put
            // there.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
            // Lets the image downloads of the main screen's own threads land.
            for (int i = 0; i < 20; i++) {
                // Twenty rounds of 50 ms give those threads about a second; each idle runs the
                // callbacks they posted to the main looper.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Main screen: " + main.getActionBar().getTitle());
            print(main.getWindow().getDecorView(), "  ");
        } finally {
            backend.stop();
        }
    }

    /**
     * A view that is not VISIBLE is skipped together with all its children. Only TextViews with
     * non-empty text print, named by id entry or simple class name. The indent is passed on
     * unchanged, so every line gets the same prefix.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = view.getClass().getSimpleName();
            if (view.getId() != View.NO_ID) {
                try {
                    name = view.getResources().getResourceEntryName(view.getId());
                } catch (Resources.NotFoundException e) {
                    // an id made at run time: the class name stands in
                }
            }
            System.out.println(indent + name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
