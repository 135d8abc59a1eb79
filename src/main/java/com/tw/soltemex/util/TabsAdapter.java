/*
 * Keeps the fragments in the order they were added. That index is both the pager position that
 * getItem serves and the action bar tab's position, so the two listener methods convert one to the
 * other by position alone. One adapter serves as pager adapter, page listener and tab listener at
 * once.
 */
package com.tw.soltemex.util;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the action bar's tabs to a ViewPager: choosing a tab shows its page, and swiping to a
 * page selects its tab. Shared by every tabbed screen.
 */
public class TabsAdapter extends FragmentPagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener {
    private final ActionBar mActionBar;
    private final ViewPager mViewPager;
    private final List<Fragment> mFragments = new ArrayList<Fragment>();

    public TabsAdapter(FragmentActivity activity, ViewPager viewPager) {
        super(activity.getSupportFragmentManager());
        mActionBar = activity.getActionBar();
        // Tabs mode is switched on before any tab is added.
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        mViewPager = viewPager;
        // The constructor wires the pager itself, so addTab can be called straight after it.
        mViewPager.setAdapter(this);
        mViewPager.setOnPageChangeListener(this);
    }

    public void addTab(int titleId, Fragment fragment) {
        // The fragment is stored and the pager notified before the tab is added, because adding
        // the first tab selects it, and onTabSelected then asks the pager for a position that must
        // already exist.
        mFragments.add(fragment);
        notifyDataSetChanged();
        mActionBar.addTab(mActionBar.newTab().setText(titleId).setTabListener(this));
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the fragment manager holds no fragment tagged
        // for the position, so after recreation the manager's own fragment is shown instead of
        // this instance.
        return mFragments.get(position);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onPageSelected(int position) {
        mActionBar.setSelectedNavigationItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
