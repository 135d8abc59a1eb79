/*
 * Base list screen for showers: a subclass supplies the rows through loadShowers, and this class
 * inflates the layout, fills the list once the hosting activity exists and opens ShowerActivity
 * for a tapped row. The loaded list is kept in mShowers, which both the adapter and the click
 * handler read, so a row's position maps straight to an index in that list.
 */
package com.tw.soltemex.activities.showers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.tw.soltemex.R;
import com.tw.soltemex.activities.ShowerActivity;
import com.tw.soltemex.domain.Shower;
import com.tw.soltemex.util.FireballsConstants;
import com.tw.soltemex.util.ShowerAdapter;

import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public abstract class ShowersFragment extends RoboFragment {
    @InjectView(android.R.id.empty)
    TextView emptyMessage;

    @InjectView(R.id.list)
    ListView mShowerList;

    private List<Shower> mShowers;
    private ShowerAdapter mListAdapter;

    @Inject
    private Vibrator mVibrator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fragment_showers, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        // Runs after super so the fragment is attached; setupListView needs getActivity() for the
        // adapter and the injected views bound to the layout inflated in onCreateView.
        setupListView();
    }
    
    protected void setupListView() {
    	mShowers = loadShowers();
    	
        // INVISIBLE hides the empty message but keeps its space in the layout; with zero showers
        // the message shows instead.
        emptyMessage.setVisibility(mShowers.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        mListAdapter = new ShowerAdapter(getActivity(), mShowers);
        mShowerList.setAdapter(mListAdapter);

        mShowerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mVibrator.vibrate(FireballsConstants.HAPTIC_FEEDBACK_DURATION);
                // The adapter was built from this same list, so position indexes mShowers
                // directly.
                Shower selected = mShowers.get(position);

                Intent intent = new Intent(getActivity(), ShowerActivity.class);
                // Sends the serverId column value, not the local row id, under the key "id".
                intent.putExtra("id", selected.id);
                startActivity(intent);
            }
        });
    }
    
    /**
     * Called once per setupListView; the result must not be null, because size() is called on it
     * right away.
     */
    protected abstract List<Shower> loadShowers();
}
