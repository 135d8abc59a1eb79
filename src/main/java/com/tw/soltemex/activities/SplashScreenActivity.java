/*
 * Startup screen that starts the app's background sync and then moves on to the main screen.
 * onCreate checks Google Play services, starts tasks that fetch pictures, sightings, announcements
 * and showers, and saves each returned record locally. It also downloads the partners page to the
 * external cache on its own thread and resubmits any sightings still marked Unsubmitted.
 * MainActivity opens after a fixed delay, whether or not these jobs have finished.
 */
package com.tw.soltemex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.tw.soltemex.R;
import com.tw.soltemex.domain.Announcement;
import com.tw.soltemex.domain.Picture;
import com.tw.soltemex.domain.Shower;
import com.tw.soltemex.domain.Sighting;
import com.tw.soltemex.services.fireballs.tasks.GetAnnouncementsTask;
import com.tw.soltemex.services.fireballs.tasks.GetPicturesTask;
import com.tw.soltemex.services.fireballs.tasks.GetShowersTask;
import com.tw.soltemex.services.fireballs.tasks.GetSightingsTask;
import com.tw.soltemex.services.fireballs.tasks.SubmitSightingsTask;
import com.tw.soltemex.util.CallbackAsyncTask;
import com.tw.soltemex.util.FireballsConstants;
import com.tw.soltemex.util.HttpUtils;

import java.io.File;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;

@ContentView(R.layout.activity_splash)
public class SplashScreenActivity extends RoboActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensurePlayServicesPresent();

        loadPictures();
        loadSightings();
        loadAnnouncements();
        loadShowers();
        loadAbout();
        submitUnsubmittedSightings();
        goToMainAfterSplashScreenDuration();
    }

    private void loadAbout() {
        String cacheDir = getExternalCacheDir().getPath();
        // The page is written to a fixed file name in the app's external cache directory.
        final File destination = new File(cacheDir, "Partners.html");

        Runnable downloadHtml = new Runnable() {
            @Override
            public void run() {
                // The backend URL resource with a parent-directory segment and the collaborators
                // path appended to it.
                String url = getString(R.string.backend_url) + "/../mobile/collaborators";
                HttpUtils.downloadToFile(url, destination);
            }
        };
        // A plain thread, so the network call stays off the main thread; it is not tied to the
        // activity's lifecycle.
        new Thread(downloadHtml).start();
    }

    private void submitUnsubmittedSightings() {
        // Status is stored as the enum's string, so the query compares it with toString.
        List<Sighting> unsubmitted = new Select()
                .from(Sighting.class)
                .where("status = ?", Sighting.Status.Unsubmitted.toString())
                .execute();

        // The task runs only when something is pending, so with none there is no network call and
        // no toast.
        if (!unsubmitted.isEmpty()) {
            SubmitSightingsTask submitSightingsTask = new SubmitSightingsTask(this, false);
            submitSightingsTask.onSuccess(new CallbackAsyncTask.SuccessHandler<List<Sighting>>() {
                @Override
                public void success(List<Sighting> submittedSightings) {
                    for (Sighting sighting : submittedSightings) {
                        // Only the sightings the task hands back are marked Submitted and saved;
                        // any others stay Unsubmitted for the next launch.
                        sighting.status = Sighting.Status.Submitted;
                        sighting.save();
                    }
                    Toast.makeText(SplashScreenActivity.this, getString(R.string.sightings_upload_success), Toast.LENGTH_LONG).show();
                }
            });
            submitSightingsTask.onError(new CallbackAsyncTask.ErrorHandler<Void>() {
                @Override
                public void error(Void error) {
                    Toast.makeText(SplashScreenActivity.this, getString(R.string.sightings_upload_failure), Toast.LENGTH_LONG).show();
                }
            });
            // The list becomes the task's varargs array, sized exactly to the list.
            submitSightingsTask.execute(unsubmitted.toArray(new Sighting[unsubmitted.size()]));
        }
    }

    private void ensurePlayServicesPresent() {
        int servicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (servicesStatus != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(servicesStatus, this, -1);
        }
    }

    private void goToMainAfterSplashScreenDuration() {
        // The Handler is bound to the main thread, so the activity starts there after
        // SPLASH_SCREEN_DURATION milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }, FireballsConstants.SPLASH_SCREEN_DURATION);
    }

    /**
     * The four loaders work the same way: the task fetches a list and its success handler saves
     * each item. None of them sets an error handler, so a failed fetch leaves the stored rows as
     * they were.
     */
    private void loadPictures() {
        GetPicturesTask task = new GetPicturesTask(this);
        task.onSuccess(new CallbackAsyncTask.SuccessHandler<List<Picture>>() {
            @Override
            public void success(List<Picture> results) {
                for (Picture picture : results) {
                    picture.save();
                }
            }
        });
        task.execute();
    }

    private void loadSightings() {
        GetSightingsTask task = new GetSightingsTask(this);
        task.onSuccess(new CallbackAsyncTask.SuccessHandler<List<Sighting>>() {
            @Override
            public void success(List<Sighting> results) {
                for (Sighting sighting : results) {
                    sighting.save();
                }
            }
        });
        task.execute();
    }

    private void loadAnnouncements() {
        GetAnnouncementsTask task = new GetAnnouncementsTask(this);
        task.onSuccess(new CallbackAsyncTask.SuccessHandler<List<Announcement>>() {
            @Override
            public void success(List<Announcement> results) {
                for (Announcement announcement : results) {
                    announcement.save();
                }
            }
        });
        task.execute();
    }

    private void loadShowers() {
        GetShowersTask task = new GetShowersTask(this);
        task.onSuccess(new CallbackAsyncTask.SuccessHandler<List<Shower>>() {
            @Override
            public void success(List<Shower> results) {
                for (Shower shower : results) {
                    shower.save();
                }
            }
        });
        task.execute();
    }
}
