/*
 * Checks the sightings screen end to end against a local FireballsBackend that runs only where a
 * test starts it. Sightings are saved straight to the database, and the screen is opened either
 * from the thanks screen or directly. The tests then check three things: uploading of this
 * device's unsubmitted sightings, the split into an own tab and an others tab, and row status
 * display. setUp makes AsyncTask work run on the calling thread, so idling the main looper is
 * enough to finish every upload and refresh before the assertions run.
 */
package com.tw.soltemex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.tw.soltemex.R;
import com.tw.soltemex.backend.FireballsBackend;
import com.tw.soltemex.domain.Sighting;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SightingsActivityTest {
    /**
     * Written as the device ANDROID_ID in setUp, so sightings saved with this submitterUid count
     * as the device's own and all others go to the second tab.
     */
    private static final String DEVICE = "this-device";

    @Rule public TemporaryFolder mData = new TemporaryFolder();
    /**
     * Only the first test assigns this, and the null check in tearDown depends on that; the other
     * tests run with no server, so any upload fails.
     */
    private FireballsBackend mBackend;

    @Before
    public void setUp() {
        // Replacing the AsyncTask executor with a direct call runs background work synchronously,
        // so idle() after setup sees the finished result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE);
    }

    @After
    public void tearDown() {
        if (mBackend != null) {
            mBackend.stop();
        }
    }

    @Test
    public void thanksOpensOwnSightingsWhichUploadAndOpenTheirDetails() throws Exception {
        // Three sightings: own unsent at 1000 ms, own submitted at 2000 ms, and another device's
        // confirmed at 3000 ms, so the own list sorted latest first is [2000, 1000].
        Sighting unsent = sighting(DEVICE, Sighting.Status.Unsubmitted, 1000L);
        sighting(DEVICE, Sighting.Status.Submitted, 2000L);
        sighting("another-device", Sighting.Status.Confirmed, 3000L);
        mBackend = new FireballsBackend(mData.getRoot());
        mBackend.start(RuntimeEnvironment.getApplication().getString(R.string.backend_url));

        Activity thanks = Robolectric.buildActivity(ThanksActivity.class).setup().get();
        thanks.findViewById(R.id.go_my_sightings).performClick();
        // Thanks opens Main (clearing the report screens) and then Sightings; the latest comes first.
        Intent sightings = shadowOf(thanks).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shadowOf(thanks).getNextStartedActivity().getComponent().getClassName());
        // Building from the captured intent keeps whatever extras the thanks screen passed.
        SightingsActivity activity = Robolectric.buildActivity(SightingsActivity.class, sightings).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The unsent one reached the server, came back Submitted and the rows were refreshed.
        List<Map<String, Object>> stored = mBackend.sightings();
        // Only one sighting reached the server: the already submitted own one is not sent again,
        // and the other device's one is never sent.
        assertEquals(1, stored.size());
        assertEquals(unsent.clientUid, stored.get(0).get("client_uid"));
        assertEquals(Sighting.Status.Submitted, stored(unsent).status);
        assertEquals(activity.getString(R.string.sightings_upload_success), ShadowToast.getTextOfLatestToast());
        // Index 0 is the own tab, which is chosen because the device has sightings of its own.
        assertEquals(0, activity.getActionBar().getSelectedNavigationIndex());
        ListView mine = list(activity, 0);
        assertEquals(2, mine.getCount());
        // Position 1 holds the 1000 ms sighting, since newer ones sort first.
        assertEquals(unsent.clientUid, ((Sighting) mine.getItemAtPosition(1)).clientUid);
        // After a successful upload the row's status label is hidden; compare the failure test,
        // where it stays visible.
        assertEquals(View.GONE, status(mine, 1).getVisibility());
        assertEquals(1, list(activity, 1).getCount());
        assertEquals("another-device", ((Sighting) list(activity, 1).getItemAtPosition(0)).submitterUid);

        mine.performItemClick(mine, 1, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        // The details screen is keyed by the sighting's clientUid in the "id" extra, not by a
        // database row id.
        assertEquals(unsent.clientUid, details.getStringExtra("id"));
        SightingDetailsActivity detailsActivity = Robolectric.buildActivity(SightingDetailsActivity.class, details).setup().get();
        assertEquals("Submitted", ((TextView) detailsActivity.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void failedUploadLeavesOwnSightingsUnsubmittedAndShown() throws Exception {
        Sighting unsent = sighting(DEVICE, Sighting.Status.Unsubmitted, 1000L);

        // No backend is running here, so the upload started on open must fail.
        SightingsActivity activity = Robolectric.buildActivity(SightingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Sighting.Status.Unsubmitted, stored(unsent).status);
        assertEquals(activity.getString(R.string.sightings_upload_failure), ShadowToast.getTextOfLatestToast());
        TextView status = status(list(activity, 0), 0);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("Unsubmitted", status.getText().toString());
    }

    @Test
    public void withoutOwnSightingsOpensOnRecentListingOnlyOthers() {
        sighting("another-device", Sighting.Status.Submitted, 1000L);

        SightingsActivity activity = Robolectric.buildActivity(SightingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // With no own sightings the screen opens on the second tab, yet the own page is still
        // built and shows its empty view.
        assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
        assertEquals(0, list(activity, 0).getCount());
        assertEquals(View.VISIBLE, page(activity, 0).findViewById(android.R.id.empty).getVisibility());
        assertEquals(1, list(activity, 1).getCount());
    }

    private static Sighting sighting(String submitterUid, Sighting.Status status, long date) {
        Sighting sighting = new Sighting();
        sighting.submitterUid = submitterUid;
        sighting.status = status;
        sighting.date = new Date(date);
        sighting.latitude = -31.95;
        sighting.longitude = 115.86;
        sighting.altitude = 20.0;
        sighting.azimuthStart = 10.0;
        sighting.azimuthEnd = 90.0;
        sighting.elevationStart = 30.0;
        sighting.elevationEnd = 10.0;
        sighting.save();
        return sighting;
    }

    /**
     * Re-reads the row by clientUid so status changes written by the screen are seen, not the
     * test's in-memory copy.
     */
    private static Sighting stored(Sighting sighting) {
        return new Select().from(Sighting.class).where("clientUid = ?", sighting.clientUid).executeSingle();
    }

    private static View page(SightingsActivity activity, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so pages
        // can be found without reaching into the activity.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    private static ListView list(SightingsActivity activity, int position) {
        return (ListView) page(activity, position).findViewById(R.id.list);
    }

    private static TextView status(ListView list, int position) {
        // Builds a fresh row with a null convertView, so the label reflects the adapter's current
        // binding for that position.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.status);
    }
}
