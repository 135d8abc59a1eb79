/*
 * Lists every stored announcement and opens AnnouncementActivity for the one tapped, with a short
 * vibration as feedback. The list fetched in setupListView is both handed to the adapter and kept
 * in mAnnouncements, so a click position indexes the same rows the adapter shows.
 */
package com.tw.soltemex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.google.inject.Inject;
import com.tw.soltemex.R;
import com.tw.soltemex.domain.Announcement;
import com.tw.soltemex.util.AnnouncementAdapter;
import com.tw.soltemex.util.FireballsConstants;
import com.tw.soltemex.util.RemoteImageLoader;

import java.util.List;

import roboguice.activity.RoboListActivity;
import roboguice.inject.ContentView;

@ContentView(R.layout.activity_announcements)
public class AnnouncementsActivity extends RoboListActivity {

    @Inject private RemoteImageLoader imageLoader;
    @Inject private Vibrator mVibrator;

    private List<Announcement> mAnnouncements;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setupListView();
    }

    private void setupListView() {
        // Runs an unfiltered query, so every announcement row is listed, in the order the query
        // returns them.
        mAnnouncements = new Select().from(Announcement.class).execute();
        AnnouncementAdapter adapter = new AnnouncementAdapter(this, mAnnouncements, imageLoader);
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        mVibrator.vibrate(FireballsConstants.HAPTIC_FEEDBACK_DURATION);
        // position is valid for mAnnouncements only while it is the same list the adapter
        // displays.
        Announcement selected = mAnnouncements.get(position);
        Intent intent = new Intent(this, AnnouncementActivity.class);
        // AnnouncementActivity reads this extra under the key "id" and looks it up in its serverId
        // column.
        intent.putExtra("id", selected.id);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
        // Up in the action bar acts as back.
        case android.R.id.home:
            super.onBackPressed();
            ret = true;
            break;
        default:
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.announcements, menu);
        return true;
    }
}
