/*
 * Lists sightings whose submitterUid differs from this device's ANDROID_ID, newest first, and
 * opens SightingDetailsActivity for a tapped row. The list is loaded once when the activity is
 * created; no adapter reference is kept, so nothing here refreshes it afterwards.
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

import com.activeandroid.query.Select;
import com.google.inject.Inject;
import com.tw.soltemex.R;
import com.tw.soltemex.activities.SightingDetailsActivity;
import com.tw.soltemex.domain.Sighting;
import com.tw.soltemex.util.FireballsConstants;
import com.tw.soltemex.util.RemoteImageLoader;
import com.tw.soltemex.util.SightingAdapter;

import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class RecentSightingsFragment extends RoboFragment {
    @InjectView(android.R.id.empty)
    TextView emptyMessage;

    @InjectView(R.id.list)
    ListView mSightingList;

    private List<Sighting> mSightings;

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
        // Runs after super so getActivity() is available for the adapter and the ANDROID_ID
        // lookup.
        setupListView();
    }

    private void setupListView() {
        mSightings = recentSightings();

        // INVISIBLE keeps the message's space in the layout; with no rows the message shows
        // instead.
        emptyMessage.setVisibility(mSightings.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        SightingAdapter adapter = new SightingAdapter(getActivity(), mSightings, mImageLoader);
        mSightingList.setAdapter(adapter);

        mSightingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mVibrator.vibrate(FireballsConstants.HAPTIC_FEEDBACK_DURATION);
                // mSightings is the list handed to the adapter, so position maps to the same
                // sighting.
                Sighting selected = mSightings.get(position);

                Intent intent = new Intent(getActivity(), SightingDetailsActivity.class);
                // Keyed by clientUid under "id", the same extra the own-sightings list sends.
                intent.putExtra("id", selected.clientUid);
                startActivity(intent);
            }
        });
    }
    
    private List<Sighting> recentSightings() {
        // In SQL a NULL submitterUid makes both "= ?" and "!= ?" unknown, so such rows appear
        // neither here nor in the own-sightings list.
        return new Select()
                .from(Sighting.class)
                .where("submitterUid != ?", Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID))
                .orderBy("date DESC")
                .execute();
    }
}
