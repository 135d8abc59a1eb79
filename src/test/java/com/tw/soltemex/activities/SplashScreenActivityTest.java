/*
 * Drives the splash screen against the backend serving the fixed data in stubs/backend/data, or
 * against no server at all. With the server up, one launch must do three things: upload a locally
 * saved sighting, store the server's pictures, announcements, showers and sightings, and write the
 * partners page to the external cache. After that it must open the main screen only once the
 * splash delay has passed. A second launch must then leave row counts unchanged. With the server
 * down, nothing is stored and the local sighting stays unsubmitted. AsyncTask work runs on the
 * calling thread, and each launch idles the main looper, so database results can be checked right
 * after launch.
 */
package com.tw.soltemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.activeandroid.query.Select;
import com.tw.soltemex.R;
import com.tw.soltemex.backend.FireballsBackend;
import com.tw.soltemex.domain.Announcement;
import com.tw.soltemex.domain.Picture;
import com.tw.soltemex.domain.Shower;
import com.tw.soltemex.domain.Sighting;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private final File mData = new File("stubs/backend/data");
    /**
     * Built for every test but started only by the first one, so the second test runs with no
     * server answering.
     */
    private final FireballsBackend mBackend = new FireballsBackend(mData);
    private String mBackendUrl;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mBackendUrl = RuntimeEnvironment.getApplication().getString(R.string.backend_url);
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    @Test
    public void launchStoresEverythingOnceSubmitsSavedSightingsAndOpensMainAfterTheSplash() throws Exception {
        mBackend.start(mBackendUrl);
        // A bare new Sighting is enough for upload; the test relies on its default status being
        // Unsubmitted and on it getting a clientUid.
        Sighting saved = new Sighting();
        saved.save();

        SplashScreenActivity splash = launch();

        assertEquals(splash.getString(R.string.sightings_upload_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Sighting.Status.Submitted, sighting(saved.clientUid).status);
        // The server's copy must carry the Submitted status as well, not just the local row.
        assertTrue(mBackend.sightings().stream().anyMatch(posted ->
                saved.clientUid.equals(posted.get("client_uid")) && "Submitted".equals(posted.get("status"))));

        File partners = new File(splash.getExternalCacheDir(), "Partners.html");
        String served = new String(Files.readAllBytes(new File(mData, "collaborators.html").toPath()), "UTF-8");
        long deadline = System.currentTimeMillis() + 10000;
        // The partners page is written off the main looper, so the test polls its content for up
        // to 10 s, every 20 ms, until it matches the served collaborators.html byte for byte.
        while (!(partners.exists() && served.equals(new String(Files.readAllBytes(partners.toPath()), "UTF-8")))) {
            assertTrue("Partners.html was not saved", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }

        // The launch itself moves the clock on by some milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Nothing has started after 1000 ms and Main has started by 1500 ms, which pins the splash
        // delay between those two times.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The splash leaves the back stack once the main screen opens.
        ActivityInfo info = splash.getPackageManager().getActivityInfo(splash.getComponentName(), 0);
        assertTrue((info.flags & ActivityInfo.FLAG_NO_HISTORY) != 0);

        // A second launch against the same server must not add rows, as the counts below check.
        launch();

        assertEquals(2, new Select().from(Picture.class).execute().size());
        assertEquals(2, new Select().from(Announcement.class).execute().size());
        List<Shower> showers = new Select().from(Shower.class).execute();
        assertEquals(3, showers.size());
        // The app reads right ascension in hours.
        assertTrue(showers.stream().allMatch(shower -> shower.rightAscension >= 0 && shower.rightAscension < 24));
        List<Sighting> sightings = new Select().from(Sighting.class).execute();
        // Three sightings in total, counting the locally saved one once even though it was both
        // uploaded and fetched back.
        assertEquals(3, sightings.size());
        // This clientUid comes from the stub data and must arrive as Confirmed.
        assertEquals(Sighting.Status.Confirmed, sighting("0b6c1f3e-5a52-4a4c-9d0e-6f1c2a9b7d11").status);
        assertEquals(Sighting.Status.Submitted, sighting(saved.clientUid).status);
    }

    @Test
    public void launchWithTheServerDownStoresNothingAndKeepsSightingsUnsubmitted() throws Exception {
        Sighting saved = new Sighting();
        saved.save();

        SplashScreenActivity splash = launch();

        assertEquals(splash.getString(R.string.sightings_upload_failure), ShadowToast.getTextOfLatestToast());
        // With no server, every fetch fails and none of the tables gets a row.
        assertEquals(0, new Select().from(Picture.class).execute().size());
        assertEquals(0, new Select().from(Announcement.class).execute().size());
        assertEquals(0, new Select().from(Shower.class).execute().size());
        List<Sighting> sightings = new Select().from(Sighting.class).execute();
        assertEquals(1, sightings.size());
        assertEquals(Sighting.Status.Unsubmitted, sightings.get(0).status);
    }

    private static SplashScreenActivity launch() {
        // setup() takes the activity through create, start and resume; idle() then runs the work
        // those steps posted.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static Sighting sighting(String clientUid) {
        return new Select().from(Sighting.class).where("clientUid = ?", clientUid).executeSingle();
    }
}
