/*
 * Runs the backend tasks synchronously against a local FireballsBackend and records which callback
 * fired. run attaches success and error handlers, executes the task, and idles the main looper;
 * because setUp makes AsyncTask work run on the calling thread, the outcome is known when run
 * returns. The tests cover four behaviours: fetch tasks treat an empty list as success and no
 * answer as an error, submit stamps the device id, Sighting JSON uses snake_case keys and survives
 * a round trip, and saving refetched items replaces stored rows by server id or clientUid rather
 * than adding new ones.
 */
package com.tw.soltemex.services.fireballs.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.activeandroid.query.Select;
import com.tw.soltemex.R;
import com.tw.soltemex.backend.FireballsBackend;
import com.tw.soltemex.domain.Picture;
import com.tw.soltemex.domain.Sighting;
import com.tw.soltemex.util.CallbackAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FireballsTasksTest {
    /**
     * Marker that run returns when the error callback fires, so results and failures can be told
     * apart in one assertEquals.
     */
    private static final String ERROR = "error";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private Context mContext;
    private FireballsBackend mBackend;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (mBackend != null) {
            mBackend.stop();
        }
    }

    @Test
    public void fetchTasksTakeAnEmptyListAsSuccessAndNoAnswerAsError() throws Exception {
        for (String name : new String[] {"showers", "announcements", "pictures"}) {
            // Each fetched list is served from a JSON file in the temporary folder; writing []
            // makes the server answer with an empty list.
            Files.write(new File(mFolder.getRoot(), name + ".json").toPath(), "[]".getBytes("UTF-8"));
        }
        startBackend(mFolder.getRoot());

        assertEquals(Collections.emptyList(), run(new GetShowersTask(mContext)));
        assertEquals(Collections.emptyList(), run(new GetAnnouncementsTask(mContext)));
        assertEquals(Collections.emptyList(), run(new GetPicturesTask(mContext)));
        assertEquals(Collections.emptyList(), run(new GetSightingsTask(mContext)));

        // Once the server is stopped, every fetch fails to connect and must report an error
        // instead of an empty list.
        mBackend.stop();
        assertEquals(ERROR, run(new GetShowersTask(mContext)));
        assertEquals(ERROR, run(new GetAnnouncementsTask(mContext)));
        assertEquals(ERROR, run(new GetPicturesTask(mContext)));
        assertEquals(ERROR, run(new GetSightingsTask(mContext)));
    }

    @Test
    public void submitStampsTheDeviceAsSubmitterAndTakesAnEmptyReplyAsError() throws Exception {
        Settings.Secure.putString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        startBackend(mFolder.getRoot());

        // Submitting with no sightings gets an empty reply, which the task treats as an error.
        assertEquals(ERROR, run(new SubmitSightingsTask(mContext, false)));

        Sighting sighting = new Sighting();
        List<?> submitted = (List<?>) run(new SubmitSightingsTask(mContext, false), sighting);
        // The task writes the device id into the caller's own Sighting object, not just into the
        // request body.
        assertEquals("device-7", sighting.submitterUid);
        assertTrue(mBackend.sightings().stream().anyMatch(posted ->
                sighting.clientUid.equals(posted.get("client_uid")) && "device-7".equals(posted.get("submitter_uid"))));
        assertEquals(1, submitted.size());
        Sighting returned = (Sighting) submitted.get(0);
        assertEquals(sighting.clientUid, returned.clientUid);
        // The server's reply is parsed back into Sightings, and the returned status is Submitted.
        assertEquals(Sighting.Status.Submitted, returned.status);
    }

    @Test
    public void sightingJsonRoundTripUsesSnakeCase() {
        Sighting sighting = new Sighting();
        sighting.status = Sighting.Status.Confirmed;
        sighting.flareShape = Sighting.FlareShape.shape3;
        sighting.azimuthStart = 12.5;
        sighting.sound = true;
        sighting.soundDate = new Date(1000000000000L);
        sighting.submitterUid = "device-7";

        String json = sighting.toJSON();
        assertTrue(json, json.contains("\"azimuth_start\":12.5"));
        assertTrue(json, json.contains("\"client_uid\":\"" + sighting.clientUid + "\""));
        // Only snake_case keys are written; the Java field names must not appear.
        assertFalse(json, json.contains("azimuthStart"));

        Sighting back = Sighting.fromJSON(json);
        assertEquals(sighting.clientUid, back.clientUid);
        assertEquals(sighting.date, back.date);
        assertEquals(Sighting.Status.Confirmed, back.status);
        assertEquals(Sighting.FlareShape.shape3, back.flareShape);
        assertEquals(12.5, back.azimuthStart, 0);
        assertTrue(back.sound);
        assertEquals(sighting.soundDate, back.soundDate);
        assertEquals("device-7", back.submitterUid);
    }

    @Test
    public void refetchReplacesStoredItemsRatherThanDuplicatingThem() throws Exception {
        Picture stale = new Picture();
        // The Picture field id is queried below as the serverId column, so this row shares its
        // server id with picture 1 in the stub data.
        stale.id = 1;
        stale.caption = "Stale caption";
        stale.save();
        Sighting mine = new Sighting();
        // Same clientUid as a Confirmed sighting in the stub data, so saving the fetched copy must
        // update this row.
        mine.clientUid = "0b6c1f3e-5a52-4a4c-9d0e-6f1c2a9b7d11";
        mine.status = Sighting.Status.Submitted;
        mine.save();
        startBackend(new File("stubs/backend/data"));

        for (Object picture : (List<?>) run(new GetPicturesTask(mContext))) {
            ((Picture) picture).save();
        }
        for (Object sighting : (List<?>) run(new GetSightingsTask(mContext))) {
            ((Sighting) sighting).save();
        }

        List<Picture> pictures = new Select().from(Picture.class).where("serverId = ?", 1).execute();
        assertEquals(1, pictures.size());
        // The fetched caption replaced the stale one in the single row for server id 1.
        assertEquals("Fireball over the wheat belt", pictures.get(0).caption);
        assertEquals(2, new Select().from(Picture.class).execute().size());
        List<Sighting> sightings = new Select().from(Sighting.class).where("clientUid = ?", mine.clientUid).execute();
        assertEquals(1, sightings.size());
        assertEquals(Sighting.Status.Confirmed, sightings.get(0).status);
        // Two sightings in total: the refetched row replaced the local one instead of being added
        // beside it.
        assertEquals(2, new Select().from(Sighting.class).execute().size());
    }

    private void startBackend(File data) throws Exception {
        mBackend = new FireballsBackend(data);
        mBackend.start(mContext.getString(R.string.backend_url));
    }

    /** Runs the task to its end; answers its result on success and ERROR on error. */
    @SafeVarargs
    private static <I, O> Object run(CallbackAsyncTask<I, Void, O, Void> task, I... input) {
        // A one-element array holds the outcome because the lambdas can only capture effectively
        // final locals; it stays null if neither callback fires.
        final Object[] outcome = new Object[1];
        task.onSuccess(result -> outcome[0] = result);
        task.onError(error -> outcome[0] = ERROR);
        task.execute(input);
        // Idling delivers the success or error callback that the finished task posted to the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        return outcome[0];
    }
}
