/*
 * Shows one meteor shower's details over the live star map that it inherits from StarMapActivity.
 * onCreate loads the shower row, then fills the fields and sets the map's radiant, then titles the
 * action bar with the shower's name. The load has to come first because both later steps read
 * mShower. showStarMap reveals the sensor read-outs and slides the details panel down out of its
 * place.
 */
package com.tw.soltemex.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.inject.Inject;
import com.tw.soltemex.R;
import com.tw.soltemex.domain.Shower;
import com.tw.soltemex.util.UIHelpers;
import com.tw.soltemex.util.starmaps.StarMapCalculations;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_shower)
public class ShowerActivity extends StarMapActivity {

    private static final String TAG = ShowerActivity.class.getName();

    @InjectView(R.id.container) View container;

    /**
     * Moved down by its own height in showStarMap.
     */
    @InjectView(R.id.detailsContainer) private View detailsContainer;
    /**
     * Made visible by showStarMap so the orientation and location read-outs appear.
     */
    @InjectView(R.id.sensorDataContainer) private View sensorDataContainer;

    @Inject private Vibrator mVibrator;

    /**
     * Set once by loadShower; setupFields and setupActionBar read it.
     */
    private Shower mShower;

    @InjectView(R.id.showerName) private TextView name;
    @InjectView(R.id.showerDescription) private TextView description;
    @InjectView(R.id.dateRange) private TextView dateRange;
    @InjectView(R.id.peakDate) private TextView peakDate;
    @InjectView(R.id.zhr) private TextView zhr;
    @InjectView(R.id.velocity) private TextView velocity;
    @InjectView(R.id.moonImage) private ImageView moonImage;
    @InjectView(R.id.moonDescription) private TextView moonDescription;
    @InjectView(R.id.parentBody) private TextView parentBody;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadShower(savedInstanceState);
        setupFields();
        setupActionBar();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the intent's id rather than one taken from mShower, so a recreated screen looks up
        // the same row; this is 0 when the intent had no extra.
        outState.putInt("id", getIntent().getIntExtra("id", 0));
    }

    private void loadShower(Bundle savedInstanceState) {
        int showerId = getIntent().getIntExtra("id", 0);
        // A saved state wins over the intent, so a rebuilt activity keeps its shower.
        if (savedInstanceState != null) {
            showerId = savedInstanceState.getInt("id");
        }
        // The lookup matches the server-side id column and takes the first matching row.
        mShower = new Select().from(Shower.class).where("serverId = ?", showerId).executeSingle();
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(mShower.name);
    }

    public void setupFields() {
        // starMap comes from StarMapActivity; the shower's sky coordinates mark where its meteors
        // appear to come from.
        starMap.updateRadiant(mShower.rightAscension, mShower.declination);

        name.setText(mShower.name);
        description.setText(mShower.description);
        dateRange.setText(UIHelpers.formatShowerDateRange(mShower.startDate, mShower.endDate));
        peakDate.setText(UIHelpers.formatPeakDate(mShower.peakDate));

        // Optional values hide their row instead of showing an empty label; the same rule holds
        // for velocity and parentBody below.
        if (mShower.zhr != null) {
            zhr.setVisibility(View.VISIBLE);
            zhr.setText(UIHelpers.formatZHR(mShower.zhr));
        } else {
            zhr.setVisibility(View.GONE);
        }

        if (mShower.velocity != null) {
            velocity.setVisibility(View.VISIBLE);
            velocity.setText(UIHelpers.formatVelocity(mShower.velocity));
        } else {
            velocity.setVisibility(View.GONE);
        }

        // Moon age at the peak date, truncated by the cast, so 14.7 becomes 14; both the image and
        // the text are chosen from it.
        int moonAge = (int) StarMapCalculations.moonAgeFor(mShower.peakDate);
        moonImage.setImageResource(UIHelpers.moonImageFor(moonAge));
        moonDescription.setText(UIHelpers.moonDescriptionFor(moonAge));

        if (mShower.parentBody != null) {
            parentBody.setVisibility(View.VISIBLE);
            parentBody.setText(UIHelpers.formatParentBody(mShower.parentBody));
        } else {
            parentBody.setVisibility(View.GONE);
        }
    }

    public void showStarMap(View view) {
        sensorDataContainer.setVisibility(View.VISIBLE);
        // Moving the panel down by its own height over 250 ms takes it out of the spot it covered,
        // which uncovers the map behind it.
        detailsContainer.animate().translationY(detailsContainer.getHeight()).setDuration(250);
    }
}
