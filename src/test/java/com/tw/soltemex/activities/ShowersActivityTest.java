/*
 * Checks the meteor shower screens under Robolectric. shower() stores Shower records whose dates
 * are offsets from now, ShowersActivity lists them in three action-bar tabs backed by a ViewPager,
 * and ShowerActivity shows one shower in detail. Rows are read by asking each page's list adapter
 * for views directly, after idling the main looper. Tab and page selection are checked in both
 * directions, a row click is followed to the detail screen, and a shower with no zhr, velocity or
 * parent body checks that those lines hide.
 */
package com.tw.soltemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.soltemex.R;
import com.tw.soltemex.domain.Shower;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ShowersActivityTest {
    /**
     * Milliseconds per day, 86,400,000, computed as a long so the offsets built from it stay in
     * long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void tabsListUpcomingShowersAndOneOpensWithItsDetails() {
        // Started 2 days ago and ends in 5, so it is active now; its peak is 1.5 days ahead.
        shower(1, "Lyrids", "Major", -2, 5, "18", 49.0, "C/1861 G1 (Thatcher)");
        shower(2, "Eta Aquariids", "Major", 10, 40, null, null, null);
        shower(3, "Pi Puppids", "Minor", 3, 8, null, null, null);
        // Started 10 days ago and ends in half a day; it appears in none of the tabs' expected
        // rows below.
        shower(4, "Ending today", "Minor", -10, 0.5, null, null, null);

        ShowersActivity activity = Robolectric.buildActivity(ShowersActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        ActionBar actionBar = activity.getActionBar();
        // One action-bar tab per pager page.
        assertEquals(3, actionBar.getTabCount());

        // Tab 0 lists Lyrids, Pi Puppids, Eta Aquariids, which is ascending order by both start
        // (-2, 3, 10 days) and end (5, 8, 40 days).
        assertRows(pager, 0, "Lyrids", "Pi Puppids", "Eta Aquariids");
        ListView all = listOf(pager, 0);
        View first = all.getAdapter().getView(0, null, all);
        // Lyrids spans now, so its indicator shows; Pi Puppids starts in 3 days, so its indicator
        // is invisible but keeps its space.
        assertEquals(View.VISIBLE, first.findViewById(R.id.activeIndicator).getVisibility());
        View second = all.getAdapter().getView(1, null, all);
        assertEquals(View.INVISIBLE, second.findViewById(R.id.activeIndicator).getVisibility());

        // Choosing a tab shows its page; swiping to a page selects its tab.
        actionBar.setSelectedNavigationItem(1);
        // Selecting tab 1 moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        // Page 1 holds the two showers stored with category "Major".
        assertRows(pager, 1, "Lyrids", "Eta Aquariids");
        pager.setCurrentItem(2);
        // Moving the pager selects the matching tab.
        assertEquals(2, actionBar.getSelectedNavigationIndex());
        // Page 2 holds the one "Minor" shower expected there.
        assertRows(pager, 2, "Pi Puppids");

        // Clicks position 0 of the first page's list, the Lyrids row.
        all.performItemClick(first, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowerActivity.class.getName(), opened.getComponent().getClassName());

        ShowerActivity shower = Robolectric.buildActivity(ShowerActivity.class, opened).setup().get();
        assertEquals("Lyrids", shower.getActionBar().getTitle());
        assertEquals("Lyrids", text(shower, R.id.showerName));
        // Only the shape of the date lines is checked, because the dates move with the test's
        // clock.
        assertTrue(text(shower, R.id.dateRange).contains(" to "));
        assertTrue(text(shower, R.id.peakDate).startsWith("Peak "));
        // zhr "18" is shown with "/h" and velocity 49.0 with "km/s".
        assertEquals("18/h", text(shower, R.id.zhr));
        assertEquals("49.0km/s", text(shower, R.id.velocity));
        assertEquals("Parent Body: C/1861 G1 (Thatcher)", text(shower, R.id.parentBody));
        assertTrue(text(shower, R.id.moonDescription).endsWith("moon"));
        // The sensor section stays hidden until the "show me where" button is clicked.
        assertEquals(View.GONE, shower.findViewById(R.id.sensorDataContainer).getVisibility());
        clickShowMeWhere(shower);
        assertEquals(View.VISIBLE, shower.findViewById(R.id.sensorDataContainer).getVisibility());

        // A shower without ZHR, velocity or parent body hides those lines; Up goes back.
        ShowerActivity bare = Robolectric.buildActivity(ShowerActivity.class,
                new Intent().putExtra("id", 2)).setup().get();
        // This intent carries only an "id" extra of 2, which opens the Eta Aquariids shower,
        // stored without zhr, velocity or parent body.
        assertEquals(View.GONE, bare.findViewById(R.id.zhr).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.velocity).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.parentBody).getVisibility());

        // Up is the home menu item; handling it must finish the list activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    /**
     * Finds the button by its visible text; exactly one match is required before it is clicked.
     */
    private static void clickShowMeWhere(ShowerActivity shower) {
        ArrayList<View> buttons = new ArrayList<View>();
        shower.findViewById(R.id.container).findViewsWithText(buttons,
                shower.getString(R.string.show_me_where), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, buttons.size());
        buttons.get(0).performClick();
    }

    /**
     * Idles first so pages are populated, then compares the row count and every row's name in
     * order.
     */
    private static void assertRows(ViewPager pager, int page, String... names) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = listOf(pager, page);
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.name)).getText().toString());
        }
    }

    /**
     * Relies on the fragment for that page already having its view, since Fragment.getView() is
     * null before then.
     */
    private static ListView listOf(ViewPager pager, int page) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page)
                .getView().findViewById(R.id.list);
    }

    private static String text(ShowerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Offsets are in days from now and may be fractional or negative; the peak is their midpoint,
     * so -2 and 5 put it 1.5 days ahead. Right ascension and declination are the same for every
     * shower.
     */
    private static void shower(int id, String name, String category, double startDays, double endDays,
                               String zhr, Double velocity, String parentBody) {
        long now = System.currentTimeMillis();
        Shower shower = new Shower();
        shower.id = id;
        shower.name = name;
        shower.description = name + " description";
        shower.category = category;
        shower.startDate = new Date(now + (long) (startDays * DAY));
        shower.endDate = new Date(now + (long) (endDays * DAY));
        shower.peakDate = new Date(now + (long) ((startDays + endDays) / 2 * DAY));
        shower.zhr = zhr;
        shower.velocity = velocity;
        shower.parentBody = parentBody;
        shower.rightAscension = 18.07;
        shower.declination = 34.0;
        shower.save();
    }
}
