/*
 * Supplies TabbedActivity with three shower-list fragments whose order fixes each tab's pager
 * position: all 0, major 1, minor 2. New fragment instances are made on every onCreate, and the
 * adapter only uses them where the fragment manager holds no page already.
 */
package com.tw.soltemex.activities;

import com.tw.soltemex.R;
import com.tw.soltemex.activities.showers.AllShowersFragment;
import com.tw.soltemex.activities.showers.MajorShowersFragment;
import com.tw.soltemex.activities.showers.MinorShowersFragment;
import com.tw.soltemex.util.TabsAdapter;

import roboguice.inject.ContentView;

/**
 * Upcoming showers in three tabs: all, major and minor.
 */
@ContentView(R.layout.activity_showers)
public class ShowersActivity extends TabbedActivity {

    @Override
    protected void addTabs(TabsAdapter tabs) {
        tabs.addTab(R.string.title_all_showers, new AllShowersFragment());
        tabs.addTab(R.string.title_major_showers, new MajorShowersFragment());
        tabs.addTab(R.string.title_minor_showers, new MinorShowersFragment());
    }
}
