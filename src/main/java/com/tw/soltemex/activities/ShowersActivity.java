package com.tw.soltemex.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.tw.soltemex.R;
import com.tw.soltemex.activities.showers.AllShowersFragment;
import com.tw.soltemex.activities.showers.MajorShowersFragment;
import com.tw.soltemex.activities.showers.MinorShowersFragment;
import com.tw.soltemex.util.TabsAdapter;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Upcoming showers in three tabs: all, major and minor.
 */
@ContentView(R.layout.activity_showers)
public class ShowersActivity extends RoboFragmentActivity {

    @InjectView(R.id.pager) private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        TabsAdapter tabs = new TabsAdapter(this, mViewPager);
        tabs.addTab(R.string.title_all_showers, new AllShowersFragment());
        tabs.addTab(R.string.title_major_showers, new MajorShowersFragment());
        tabs.addTab(R.string.title_minor_showers, new MinorShowersFragment());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
