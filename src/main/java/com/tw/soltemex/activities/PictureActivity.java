/*
 * Shows one stored picture full size, with its caption and description, found by the id passed in
 * the intent. The image loads remotely with a spinner and falls back to an error drawable. A quick
 * tap on the image slides the text section off the bottom of the screen, and another tap slides it
 * back. The touch listener is installed at creation and again when the image finishes loading.
 */
package com.tw.soltemex.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.inject.Inject;
import com.tw.soltemex.R;
import com.tw.soltemex.domain.Picture;
import com.tw.soltemex.util.RemoteImageLoader;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_picture)
public class PictureActivity extends RoboActivity {

    @InjectView(R.id.textSection) private View textSection;

    /**
     * Time of the latest touch-down in milliseconds, or -1 before any touch.
     */
    private long mLastTouchDown = -1;
    private boolean mVisible = true;
    /**
     * Measured on the first touch, not at creation, because a view reports zero height before
     * layout.
     */
    private int mTextSectionHeight;

    @InjectView(R.id.imageView) private ImageView imageView;
    @InjectView(R.id.pictureCaption) private TextView caption;
    @InjectView(R.id.pictureDescription) private TextView description;
    @InjectView(R.id.progressBar) private ProgressBar spinner;

    @Inject private RemoteImageLoader imageLoader;

    private Picture mPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadPicture(savedInstanceState);
        setupFields();
        setupActionBar();
        setupTextSectionToggle();
    }

    private void setupActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void loadPicture(Bundle savedInstanceState) {
        // Defaults to 0 when the extra is missing. A saved id, when present, replaces it.
        int pictureId = getIntent().getIntExtra("id", 0);
        if (savedInstanceState != null) {
            pictureId = savedInstanceState.getInt("id");
        }

        mPicture = new Select().from(Picture.class).where("serverId = ?", pictureId).executeSingle();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the intent's id, the same value loadPicture started from.
        outState.putInt("id", getIntent().getIntExtra("id", 0));
    }

    private void setupFields() {
        caption.setText(mPicture.caption);
        description.setText(mPicture.description);
        // When loading completes the callback installs the tap toggle again.
        imageLoader.setImageFor(imageView, spinner, mPicture.xlargeUrl, R.drawable.indicator_input_error, new Runnable() {
            @Override
            public void run() {
                setupTextSectionToggle();
            }
        });
    }

    private void setupTextSectionToggle() {
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (mTextSectionHeight == 0) {
                    mTextSectionHeight = textSection.getHeight();
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mLastTouchDown = System.currentTimeMillis();
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    long interval = System.currentTimeMillis() - mLastTouchDown;
                    // A touch counts as a tap only if it is released within 75 ms. For example,
                    // down then up 60 ms later toggles the text; 200 ms later does nothing.
                    if (interval < 75) {
                        // Shifting down by the section's own height hides it below the bottom
                        // edge, and 0 brings it back.
                        textSection.animate().translationY(mVisible ? mTextSectionHeight : 0).setDuration(75);
                        mVisible = !mVisible;
                    }
                }

                // Returning false leaves the event to the view's own handling.
                return false;
            }
        });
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
