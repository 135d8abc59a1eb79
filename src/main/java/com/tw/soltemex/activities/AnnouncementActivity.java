/*
 * Shows one announcement from the local database. Its id comes from the launching intent or, after
 * recreation, from saved state, and the matching row fills the caption, the description, the
 * optional where and when lines, the action bar title and an image loaded remotely with a progress
 * spinner. onCreate must load the announcement before setupFields and setupActionBar, since both
 * read mAnnouncement.
 */
package com.tw.soltemex.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.inject.Inject;
import com.tw.soltemex.R;
import com.tw.soltemex.domain.Announcement;
import com.tw.soltemex.util.RemoteImageLoader;
import com.tw.soltemex.util.UIHelpers;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_announcement)
public class AnnouncementActivity extends RoboActivity {

    @InjectView(R.id.announcementCaption) private TextView caption;
    @InjectView(R.id.announcementDescription) private TextView description;
    @InjectView(R.id.imageView) private ImageView imageView;
    @InjectView(R.id.progressBar) private ProgressBar spinner;
    @InjectView(R.id.when) private TextView when;
    @InjectView(R.id.where) private TextView where;

    @Inject private RemoteImageLoader imageLoader;
    
    /**
     * Set in loadAnnouncement and read by setupFields and setupActionBar.
     */
    private Announcement mAnnouncement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAnnouncement(savedInstanceState);
        setupFields();
        setupActionBar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the intent's id, or 0 when the extra is absent, so loadAnnouncement finds the
        // same row after recreation.
        outState.putInt("id", getIntent().getIntExtra("id", 0));
    }

    private void loadAnnouncement(Bundle savedInstanceState) {
        int announcementId = getIntent().getIntExtra("id", 0);
        // A saved id takes precedence over the intent extra, and either one is matched against the
        // serverId column.
        if (savedInstanceState != null) {
            announcementId = savedInstanceState.getInt("id");
        }
        mAnnouncement = new Select().from(Announcement.class).where("serverId = ?", announcementId).executeSingle();
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(mAnnouncement.category);
    }

    private void setupFields() {
        caption.setText(mAnnouncement.caption);
        description.setText(mAnnouncement.description);
        // The where line stays hidden when the text is empty or is the literal four-character
        // string "null".
        if (!mAnnouncement.where.isEmpty() && !"null".equals(mAnnouncement.where)) {
            where.setText(mAnnouncement.where);
            where.setVisibility(View.VISIBLE);   
        }
        if (mAnnouncement.when != null) {
            when.setText(UIHelpers.formatDate(mAnnouncement.when));
            when.setVisibility(View.VISIBLE);
        }
        imageLoader.setImageFor(imageView, spinner, mAnnouncement.xlargeUrl, R.drawable.black, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
        // The up arrow enabled in setupActionBar behaves like the back button, and other items
        // fall through to the default handling.
        case android.R.id.home:
            super.onBackPressed();
            ret = true;
            break;
        default:
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
