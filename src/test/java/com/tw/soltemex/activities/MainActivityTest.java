/*
 * Three Robolectric tests of MainActivity against a FireballsBackend. Two use the packaged data,
 * and one writes its own JSON into a TemporaryFolder. setUp runs AsyncTasks inline. Every test
 * must start the backend through start, since tearDown stops mBackend without a null check. launch
 * starts the backend before building the activity; the shower test builds its controller first and
 * starts the backend before setup.
 */
package com.tw.soltemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tw.soltemex.R;
import com.tw.soltemex.backend.FireballsBackend;
import com.tw.soltemex.util.UIHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.andengine.engine.Engine;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public TemporaryFolder mFolder = new TemporaryFolder();
    private FireballsBackend mBackend;

    @Before
    public void setUp() {
        // Inline AsyncTasks make the activity's fetches finish during setup and each idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    @Test
    public void showsTheNewestOfEachFromTheBackendAndAnimatesTheNewestSighting() throws Exception {
        MainActivity main = launch(new File("stubs/backend/data"));

        assertEquals("Camera station at dusk", main.heroImageCaption.getText().toString());
        assertEquals("One of the all-sky cameras that record fireballs every night.", main.heroImageDescription.getText().toString());
        assertEquals("Orionids", main.showerCaption.getText().toString());
        assertEquals(UIHelpers.formatShowerDateRange(date("2001-10-02T00:00:00Z"), date("2099-11-07T00:00:00Z")), main.showerDescription.getText().toString());
        assertEquals("Event", main.announcementCategory.getText().toString());
        assertEquals("Public talk on fireballs", main.announcementCaption.getText().toString());
        assertEquals("Come and hear how a fireball network finds fallen meteorites.", main.announcementDescription.getText().toString());

        // The newest sighting past Submitted: the Corroborated shape1 one, drawn as one meteor
        // emitter in a camera the size of the star map.
        assertEquals(UIHelpers.formatDateTime(date("2013-09-02T10:05:00Z")), main.sightingDescription.getText().toString());
        Engine engine = main.mAnimation.getEngine();
        assertEquals(1, engine.getScene().getChildCount());
        assertTrue(main.mStarMap.getWidth() > 0);
        // The camera must match the star map exactly, hence the zero tolerance.
        assertEquals(main.mStarMap.getWidth(), engine.getCamera().getWidth(), 0f);
        assertEquals(main.mStarMap.getHeight(), engine.getCamera().getHeight(), 0f);

        // The hero picture arrives on another thread; the loop polls every 20 ms, idles the looper
        // so the posted callbacks run, and fails after 10 s. The spinner turning GONE is the
        // signal that the picture has arrived.
        long deadline = System.currentTimeMillis() + 10000;
        while (main.heroSpinner.getVisibility() != View.GONE) {
            assertTrue("the picture was not loaded", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The drawable is a TransitionDrawable whose layer 1 is the downloaded bitmap; its width
        // of 24 pixels identifies the served picture.
        BitmapDrawable loaded = (BitmapDrawable) ((TransitionDrawable) main.heroImage.getDrawable()).getDrawable(1);
        assertEquals(24, loaded.getBitmap().getWidth());
    }

    @Test
    public void withNoComingPeakAResumeShowsTheLastPastShower() throws Exception {
        // No pictures, no announcements, and two showers whose peaks in 2001 and 2002 are long
        // past.
        File data = mFolder.getRoot();
        write(data, "pictures.json", "[]");
        write(data, "announcements.json", "[]");
        write(data, "showers.json", "[" + shower(1, "Lyrids", "2001-04-22") + "," + shower(2, "Leonids", "2002-11-17") + "]");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        start(data);
        // setup runs create, start and resume on a controller that was built before the backend
        // started.
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();

        // After pause and resume the shower shown is Leonids, the later of the two past peaks; its
        // range is the peak plus or minus 7 days, so 2002-11-17 gives 2002-11-10 to 2002-11-24.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity main = controller.get();
        assertEquals("Leonids", main.showerCaption.getText().toString());
        assertEquals(UIHelpers.formatShowerDateRange(date("2002-11-10T00:00:00Z"), date("2002-11-24T00:00:00Z")), main.showerDescription.getText().toString());
    }

    @Test
    public void eachSectionOpensItsScreen() throws Exception {
        MainActivity main = launch(new File("stubs/backend/data"));
        Context app = RuntimeEnvironment.getApplication();
        // The device reports an accelerometer, a compass and GPS, with the GPS provider enabled,
        // before any section is clicked.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        List<View> sections = new ArrayList<View>();
        // Sections are collected depth first in layout order, which is the order of the expected
        // list.
        clickable(main.findViewById(android.R.id.content), sections);
        List<Class<?>> expected = Arrays.<Class<?>>asList(CaptureSoundActivity.class, PicturesActivity.class, ShowersActivity.class,
                AnnouncementsActivity.class, SightingsActivity.class, StarMapActivity.class, AboutActivity.class);
        // The count is checked first, so an extra or missing section fails before any click.
        assertEquals(expected.size(), sections.size());
        for (int i = 0; i < sections.size(); i++) {
            sections.get(i).performClick();
            // getNextStartedActivity takes the oldest started intent not yet read, so each click
            // is matched to its own intent.
            assertEquals(expected.get(i).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private MainActivity launch(File data) throws Exception {
        start(data);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    private void start(File data) throws Exception {
        mBackend = new FireballsBackend(data);
        mBackend.start(RuntimeEnvironment.getApplication().getString(R.string.backend_url));
    }

    /**
     * Descent stops at the first view with a click listener, so clickable children inside a
     * section are not counted separately.
     */
    private static void clickable(View view, List<View> found) {
        if (view.hasOnClickListeners()) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clickable(group.getChildAt(i), found);
            }
        }
    }

    /**
     * Builds one showers.json entry with start and end seven days either side of the peak at
     * midnight UTC; Instant.toString gives ISO-8601, so a peak of 2001-04-22 gives
     * 2001-04-15T00:00:00Z to 2001-04-29T00:00:00Z. The other fields are fixed.
     */
    private static String shower(int id, String name, String peakDay) {
        Instant peak = Instant.parse(peakDay + "T00:00:00Z");
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"category\":\"Major\""
                + ",\"start_date\":\"" + peak.minus(Duration.ofDays(7)) + "\",\"end_date\":\"" + peak.plus(Duration.ofDays(7))
                + "\",\"peak_date\":\"" + peak + "\",\"zhr\":\"10\",\"velocity\":40.0,\"right_ascension\":10.0,\"declination\":20.0}";
    }

    private static void write(File folder, String name, String content) throws Exception {
        // Writes the content as UTF-8, replacing any existing file of that name.
        Files.write(new File(folder, name).toPath(), content.getBytes("UTF-8"));
    }

    private static Date date(String iso) {
        // Parses an ISO instant ending in Z, so expected dates are built from the same UTC values
        // as the data.
        return Date.from(Instant.parse(iso));
    }
}
