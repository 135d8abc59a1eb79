/*
 * Base for the tabbed screens. super.onCreate lets RoboGuice set the content view and inject
 * mViewPager; a TabsAdapter is then built on that pager, and the subclass adds its tabs. Every
 * subclass layout must therefore contain R.id.pager.
 */
package com.tw.soltemex.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.tw.soltemex.R;
import com.tw.soltemex.util.TabsAdapter;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

/**
 * A screen of action bar tabs over the support ViewPager R.id.pager of its layout; Up goes back.
 */
public abstract class TabbedActivity extends RoboFragmentActivity {

    @InjectView(R.id.pager) private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // The adapter is not kept in a field; the pager holds it as its adapter and the tabs hold
        // it as their listener.
        addTabs(new TabsAdapter(this, mViewPager));
    }

    protected abstract void addTabs(TabsAdapter tabs);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
