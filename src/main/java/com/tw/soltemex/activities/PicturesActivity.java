/*
 * Lists every stored picture using an adapter backed by the remote image loader. Tapping a row
 * vibrates briefly and opens PictureActivity with that picture's id.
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
import com.tw.soltemex.domain.Picture;
import com.tw.soltemex.util.FireballsConstants;
import com.tw.soltemex.util.PictureAdapter;
import com.tw.soltemex.util.RemoteImageLoader;

import java.util.List;

import roboguice.activity.RoboListActivity;
import roboguice.inject.ContentView;

@ContentView(R.layout.activity_pictures)
public class PicturesActivity extends RoboListActivity {

    @Inject private Vibrator mVibrator;
    @Inject private RemoteImageLoader imageLoader;

    private List<Picture> mPictures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setupListView();
    }

    private void setupListView() {
        // Loaded once at creation, so pictures stored later appear only after the screen is
        // created again.
        mPictures = new Select().from(Picture.class).execute();
        PictureAdapter adapter = new PictureAdapter(this, mPictures, imageLoader);
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        mVibrator.vibrate(FireballsConstants.HAPTIC_FEEDBACK_DURATION);

        // The position indexes mPictures directly because the adapter was built from this same
        // list.
        Picture selected = mPictures.get(position);
        Intent intent = new Intent(this, PictureActivity.class);

        intent.putExtra("id", selected.id);

        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The action bar's up button acts like the back key; other items go to the superclass.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the gallery menu items to the action bar.
        getMenuInflater().inflate(R.menu.gallery, menu);
        return true;
    }
}
