/*
 * A single Robolectric test follows the partners page end to end. A FireballsBackend serves
 * stubs/backend/data; the first splash launch must save collaborators.html as Partners.html with
 * the same text. A second launch after the backend stops must keep that copy, and the About
 * screen's second tab must load it from the file. The backend is a field so that tearDown stops it
 * even when an assertion fails midway.
 */
package com.tw.soltemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.tw.soltemex.R;
import com.tw.soltemex.backend.FireballsBackend;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private final File mData = new File("stubs/backend/data");
    private FireballsBackend mBackend;

    @After
    public void tearDown() {
        if (mBackend != null) {
            mBackend.stop();
        }
    }

    @Test
    public void partnersPageShowsTheCollaboratorsPageTheSplashSaved() throws Exception {
        // AsyncTask work runs inline on the calling thread, so only the activities' own threads
        // stay asynchronous.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mBackend = new FireballsBackend(mData);
        mBackend.start(RuntimeEnvironment.getApplication().getString(R.string.backend_url));

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        File partners = new File(splash.getExternalCacheDir(), "Partners.html");
        String served = new String(Files.readAllBytes(new File(mData, "collaborators.html").toPath()), "UTF-8");
        // The copy is written on another thread, so the test polls every 20 ms for up to 10 s
        // until the file exists with the served text; comparing the text also rejects a file left
        // over from an earlier run.
        long deadline = System.currentTimeMillis() + 10000;
        while (!(partners.exists() && served.equals(new String(Files.readAllBytes(partners.toPath()), "UTF-8")))) {
            assertTrue("Partners.html was not saved", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }

        // A later launch without a connection keeps the saved page.
        mBackend.stop();
        // A snapshot of the live threads lets the threads started by the second launch be told
        // apart from the rest.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only new threads with the default "Thread-" name are joined, for at most 5 s each,
            // so the comparison below runs after the second launch's download attempt has ended.
            if (!running.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(5000);
            }
        }
        assertEquals(served, new String(Files.readAllBytes(partners.toPath()), "UTF-8"));

        // 1500 ms of looper time lets the second splash start MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // aboutClicked is called directly with a null view instead of through a click.
        main.aboutClicked(null);
        Intent aboutIntent = shadowOf(main).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();

        ActionBar actionBar = about.getActionBar();
        assertEquals(3, actionBar.getTabCount());
        assertEquals(about.getString(R.string.title_partners), actionBar.getTabAt(1).getText());
        // Selecting tab 1 reaches the pager through TabsAdapter.onTabSelected, and idling the
        // looper lets the pager create that page's fragment.
        actionBar.setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) about.findViewById(R.id.pager)).getCurrentItem());
        WebView webView = (WebView) page(about, 1).findViewById(R.id.webView);
        assertEquals(Uri.fromFile(partners).toString(), shadowOf(webView).getLastLoadedUrl());
    }

    private static View page(AboutActivity activity, int position) {
        // FragmentPagerAdapter tags each page's fragment "android:switcher:" + pager id + ":" +
        // position; getView is null for a page that has not been created yet.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }
}
