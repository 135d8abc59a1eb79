/*
 * Hands TabbedActivity its two sighting lists in a fixed order. That order is what
 * MySightingsFragment relies on when it selects position 1, so the own-sightings tab has to stay
 * first.
 */
package com.tw.soltemex.activities;

import com.tw.soltemex.R;
import com.tw.soltemex.activities.sightings.MySightingsFragment;
import com.tw.soltemex.activities.sightings.RecentSightingsFragment;
import com.tw.soltemex.util.TabsAdapter;

import roboguice.inject.ContentView;

/**
 * Two tabs: this device's own sightings (item 0) and everyone else's (item 1). MySightingsFragment
 * selects item 1 itself when there are no own sightings.
 */
@ContentView(R.layout.activity_sightings)
public class SightingsActivity extends TabbedActivity {

    @Override
    protected void addTabs(TabsAdapter tabs) {
        tabs.addTab(R.string.title_my_sightings, new MySightingsFragment());
        tabs.addTab(R.string.title_recent_sightings, new RecentSightingsFragment());
    }
}
