/*
 * Lists the sightings whose submitterUid matches this device, newest first, and on start hands any
 * stored Unsubmitted sightings to SubmitSightingsTask in the background. The list in mSightings is
 * shared by the adapter, the click handler and the upload callback, which refills it in place
 * after a successful upload so the adapter shows the new statuses. When the device has no
 * sightings of its own, the action bar's navigation switches to item index 1.
 */
package com.tw.soltemex.activities.sightings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.google.inject.Inject;
import com.tw.soltemex.R;
import com.tw.soltemex.activities.SightingDetailsActivity;
import com.tw.soltemex.domain.Sighting;
import com.tw.soltemex.services.fireballs.tasks.SubmitSightingsTask;
import com.tw.soltemex.util.CallbackAsyncTask;
import com.tw.soltemex.util.FireballsConstants;
import com.tw.soltemex.util.RemoteImageLoader;
import com.tw.soltemex.util.SightingAdapter;

import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class MySightingsFragment extends RoboFragment {
    @InjectView(android.R.id.empty)
    TextView emptyMessage;

    @InjectView(R.id.list)
    ListView mSightingList;

    private List<Sighting> mSightings;
    private SightingAdapter mListAdapter;

    @Inject
    private RemoteImageLoader mImageLoader;

    @Inject
    private Vibrator mVibrator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fragment_sightings, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        // Order matters: the list and adapter must exist before the upload callback can refill
        // them, and before showRecentIfNoOwnSightings reads mSightings.
        setupListView();
        submitUnsubmittedSightings();
        
        // Runs straight away on the list loaded by setupListView; it does not wait for the upload
        // result.
        showRecentIfNoOwnSightings();
    }
    
    private void showRecentIfNoOwnSightings() {
    	if (mSightings.isEmpty()) {
    		// Assumes the host activity's action bar uses navigation with at least two items;
    		// index 1 is the second.
    		getActivity().getActionBar().setSelectedNavigationItem(1);
    	}
    }

    private void setupListView() {
    	mSightings = mySightings();
    	
        // INVISIBLE keeps the message's layout space; an empty list shows it.
        emptyMessage.setVisibility(mSightings.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        mListAdapter = new SightingAdapter(getActivity(), mSightings, mImageLoader);
        mSightingList.setAdapter(mListAdapter);

        mSightingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mVibrator.vibrate(FireballsConstants.HAPTIC_FEEDBACK_DURATION);
                Sighting selected = mSightings.get(position);

                Intent intent = new Intent(getActivity(), SightingDetailsActivity.class);
                // Passes clientUid, which every sighting gets at creation, so sightings that were
                // never uploaded can still be opened.
                intent.putExtra("id", selected.clientUid);
                startActivity(intent);
            }
        });
    }

    private void submitUnsubmittedSightings() {
        // Status is stored as the enum's name, so the query compares against
        // Status.Unsubmitted.toString().
        List<Sighting> unsubmitted = new Select()
                .from(Sighting.class)
                .where("status = ?", Sighting.Status.Unsubmitted.toString())
                .execute();

        // With nothing pending no task is created, so neither toast appears.
        if (!unsubmitted.isEmpty()) {
            SubmitSightingsTask submitSightingsTask = new SubmitSightingsTask(getActivity(), false);
            submitSightingsTask.onSuccess(new CallbackAsyncTask.SuccessHandler<List<Sighting>>() {
                @Override
                public void success(List<Sighting> submittedSightings) {
                    for (Sighting sighting : submittedSightings) {
                        // Only sightings the task hands back are marked Submitted and saved; any
                        // others stay Unsubmitted and are picked up again by this query on the
                        // next start.
                        sighting.status = Sighting.Status.Submitted;
                        sighting.save();
                    }

                    Toast.makeText(getActivity(), getString(R.string.sightings_upload_success), Toast.LENGTH_LONG).show();

                    // Refills the same list object instead of assigning a new one, because the
                    // adapter holds this instance; a new list would leave the adapter showing the
                    // old rows.
                    mSightings.clear();
                    mSightings.addAll(mySightings());
                    mListAdapter.notifyDataSetChanged();
                }
            });
            submitSightingsTask.onError(new CallbackAsyncTask.ErrorHandler<Void>() {
                @Override
                public void error(Void nothing) {
                    // This handler leaves stored statuses alone, so the same sightings are
                    // selected again the next time the fragment starts.
                    Toast.makeText(getActivity(), getString(R.string.sightings_upload_failure), Toast.LENGTH_LONG).show();
                }
            });
            // The callbacks are registered before execute, and the pending sightings are passed as
            // an array of the exact size.
            submitSightingsTask.execute(unsubmitted.toArray(new Sighting[unsubmitted.size()]));
        }
    }
    
    /**
     * Matches rows whose submitterUid equals this device's ANDROID_ID, newest date first.
     */
    private List<Sighting> mySightings() {
        return new Select()
                .from(Sighting.class)
                .where("submitterUid = ?", Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID))
                .orderBy("date DESC")
                .execute();
    }
}
