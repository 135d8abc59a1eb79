/*
 * First step of reporting a sighting: asks whether a sound was heard, stores the answer and its
 * time in a Sighting, then opens CaptureTrajectoryActivity with the sighting serialized to JSON.
 * Answering no shows a one-time tutorial dialog first, tracked by a flag in the "Fireballs" shared
 * preferences. The sighting is written to saved state as JSON and restored from it, so the answer
 * survives recreation of the activity.
 */
package com.tw.soltemex.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.tw.soltemex.R;
import com.tw.soltemex.domain.Sighting;

import java.util.Date;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;

@ContentView(R.layout.activity_sound)
public class CaptureSoundActivity extends RoboActivity {

    /**
     * Created new on first launch and restored from JSON afterwards. It reaches the next screen
     * only as a JSON snapshot, so changes made here after captureStart are not seen there.
     */
    private Sighting mSighting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        loadSighting(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sighting", mSighting.toJSON());
    }

    private void loadSighting(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mSighting = Sighting.fromJSON(savedInstanceState.getString("sighting"));
        } else {
            mSighting = new Sighting();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            super.onBackPressed();
            break;
        case R.id.cancel:
            returnToMain();
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void yesClicked(View button) {
        // Yes stamps the sound with the moment the button is tapped.
        mSighting.sound = true;
        mSighting.soundDate = new Date();
        captureStart();
    }

    public void noClicked(View button) {
        mSighting.sound = false;
        mSighting.soundDate = null;
        // The tutorial keeps appearing until its OK button is pressed once, because closing it any
        // other way records nothing.
        if (tutorialWasSeen()) {
            captureStart();
        } else {
            showTutorial();
        }
    }
    
    private boolean tutorialWasSeen() {
        SharedPreferences settings = getSharedPreferences("Fireballs", MODE_PRIVATE);
        // The flag defaults to false, so a fresh install shows the tutorial.
        return settings.getBoolean("TutorialSoundSeen", false);
    }

    private void showTutorial() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setTitle("");
        LayoutInflater inflater = LayoutInflater.from(this);
        View tutorialLayout = inflater.inflate(R.layout.dialog_sound, (ViewGroup)findViewById(android.R.id.custom));
        builder.setView(tutorialLayout);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                recordTutorialSeen();
                captureStart();
            }
        });
        builder.show();
    }

    private void recordTutorialSeen() {
        SharedPreferences settings = getSharedPreferences("Fireballs", MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before the next screen starts.
        settings.edit().putBoolean("TutorialSoundSeen", true).commit();
    }
    
    private void captureStart() {
        Intent captureStart = new Intent(this, CaptureTrajectoryActivity.class);
        captureStart.putExtra("sighting", mSighting.toJSON());
        startActivity(captureStart);
    }

    protected void returnToMain() {
        Intent cancel = new Intent(this, MainActivity.class);
        // CLEAR_TOP closes the screens stacked above an existing MainActivity in the task,
        // abandoning the report.
        cancel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(cancel);        
    }
}
