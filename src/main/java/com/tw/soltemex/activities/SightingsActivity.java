package com.tw.soltemex.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.tw.soltemex.R;
import com.tw.soltemex.activities.sightings.MySightingsFragment;
import com.tw.soltemex.activities.sightings.RecentSightingsFragment;
import com.tw.soltemex.util.TabsAdapter;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Two tabs: this device's own sightings (item 0) and everyone else's (item 1). MySightingsFragment
 * selects item 1 itself when there are no own sightings.
 */
@ContentView(R.layout.activity_sightings)
public class SightingsActivity extends RoboFragmentActivity {

    @InjectView(R.id.pager) private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        TabsAdapter tabs = new TabsAdapter(this, mViewPager);
        tabs.addTab(R.string.title_my_sightings, new MySightingsFragment());
        tabs.addTab(R.string.title_recent_sightings, new RecentSightingsFragment());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
