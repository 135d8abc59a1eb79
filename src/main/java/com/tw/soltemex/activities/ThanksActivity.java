/*
 * A thank-you screen with two button handlers. Both return to MainActivity with CLEAR_TOP, which
 * removes any activities above an existing MainActivity. The my-sightings handler then opens
 * SightingsActivity on top of it.
 */
package com.tw.soltemex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tw.soltemex.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;

@ContentView(R.layout.activity_thanks)
public class ThanksActivity extends RoboActivity {

     @Override
	 protected void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	 }

    public void gotoHome(View view) {
        navigateToMainMenu();
    }

    public void gotoMySightings(View view) {
        navigateToMainMenu();
        // Started after the main menu so that the sightings list sits above it and Back returns to
        // the menu.
        navigateToSightings();
    }

    private void navigateToSightings() {
        Intent gotoSightings =  new Intent(this, SightingsActivity.class);
        startActivity(gotoSightings);
    }

    private void navigateToMainMenu() {
        Intent goHome =  new Intent(this, MainActivity.class);
        goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goHome);
    }
}
