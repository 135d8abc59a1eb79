/*
 * Second step of the report: over the star map inherited from StarMapActivity, the user taps once
 * to record the fireball's start point and again for its end point, each taken from the current
 * mAzimuth and mElevation. mStartCaptured decides which point a tap records, which instruction,
 * title and tutorial are shown, and what back does. It is saved together with the JSON sighting,
 * so recreation resumes at the same step. Location fixes are copied into the sighting as they
 * arrive, and the finished sighting goes as JSON to DescribeFireballActivity.
 */
package com.tw.soltemex.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.tw.soltemex.R;
import com.tw.soltemex.domain.Sighting;
import com.tw.soltemex.util.FireballsConstants;
import com.tw.soltemex.util.UIHelpers;

import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_star_map)
public class CaptureTrajectoryActivity extends StarMapActivity {
	
	private static final String TAG = CaptureTrajectoryActivity.class.getName();

	@Inject private Vibrator mVibrator;
	@InjectView(R.id.container) View container;
	@InjectView(R.id.flash) View flash;
	@InjectView(R.id.instruction) TextView instruction;
	@InjectView(R.id.instructionSection) View instructionSection;
	@InjectView(R.id.soundButton) ImageView soundButton;

	/**
	 * Comes from saved state or from the "sighting" extra, and loadFrom leaves it unset when
	 * neither is present, so the activity has to be started with that extra.
	 */
	private Sighting mSighting;
	private boolean mStartCaptured = false;
	private SharedPreferences mSharedPreferences;
	private Executor mExecutor = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSharedPreferences = getSharedPreferences("Fireballs", MODE_PRIVATE);
		instructionSection.setVisibility(View.VISIBLE);
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				captureClicked();
			}
		});
		loadFrom(savedInstanceState);
		setupSoundButton();
	}

	private void loadFrom(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Saved state wins over the intent extra, so a recreated activity keeps any points
			// already captured instead of reverting to what the previous screen sent.
			mSighting = Sighting.fromJSON(savedInstanceState.getString("sighting"));
			mStartCaptured = savedInstanceState.getBoolean("start_captured");
		} else if (getIntent().hasExtra("sighting")) {
			mSighting = Sighting.fromJSON(getIntent().getStringExtra("sighting"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume and re-shows the instruction for the current step, plus its
		// tutorial if that has not been seen yet.
		if (!mStartCaptured) {
			showStart();
		} else {
			showEnd();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("sighting", mSighting.toJSON());
		outState.putBoolean("start_captured", mStartCaptured);
	}

	private void showStart() {
		// Resetting the flag makes the next tap record the start again and clears the drawn
		// trajectory, which is how onBackPressed undoes a captured start.
		mStartCaptured = false;
		removeTrajectoryFromStarMap();
		instruction.setText("Start");
		getActionBar().setTitle(R.string.title_start_report);
		showStartTutorialIfUnseen();
	}

	private void showEnd() {
		instruction.setText("End");
		getActionBar().setTitle(R.string.title_end_report);
		showEndTutorialIfUnseen();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.tutorial:
			if (mStartCaptured) {
				showEndTutorial();
			} else {
				showStartTutorial();
			}
			break;
		case R.id.cancel:
			cancelClicked(item);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		if (mStartCaptured) {
			showStart();
		} else {
			super.onBackPressed();
		}
	}

	private void captureStart() {
		mSighting.azimuthStart = mAzimuth;
		mSighting.elevationStart = mElevation;
		mStartCaptured = true;
		showTrajectoryOnStarMap();
		showEnd();
		// captureClicked set the flash colour just before this; the delayed reset turns it
		// transparent again after FLASH_DURATION, giving a brief flash on each tap.
		mUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				flash.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			}
		}, FireballsConstants.FLASH_DURATION);
	}

	private void captureEnd() {
		mSighting.azimuthEnd = mAzimuth;
		mSighting.elevationEnd = mElevation;
		// Stops orientation updates for this activity once both points are recorded.
		mOrientationService.unregisterListener(this);
		mUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				flash.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			}
		}, FireballsConstants.FLASH_DURATION);
		Intent captureDetails = new Intent(this, DescribeFireballActivity.class);
		captureDetails.putExtra("sighting", mSighting.toJSON());
		startActivity(captureDetails);
	}

	private void showTrajectoryOnStarMap() {
		// Only the start point is passed, since the end is not known yet.
		starMap.updateTrajectory(mSighting.azimuthStart, mSighting.elevationStart);
	}

	private void removeTrajectoryFromStarMap() {
		starMap.removeTrajectory();
	}

	private void showStartTutorialIfUnseen() {
		if (!mSharedPreferences.getBoolean("TutorialStartSeen", false)) {
			showStartTutorial();
		}
	}

	private void showEndTutorialIfUnseen() {
		if (!mSharedPreferences.getBoolean("TutorialEndSeen", false)) {
			showEndTutorial();
		}
	}

	protected void showStartTutorial() {
		showTutorial("TutorialStartSeen", R.layout.dialog_start);
	}

	protected void showEndTutorial() {
		showTutorial("TutorialEndSeen", R.layout.dialog_end);
	}

	/**
	 * Shared by both tutorials. prefKey names the preference that is set to true when OK is
	 * pressed; other ways of closing the dialog leave it unset, so the dialog reappears on the
	 * next showStart or showEnd.
	 */
	private void showTutorial(final String prefKey, int layout) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		builder.setTitle("");
		LayoutInflater inflater = LayoutInflater.from(this);
		View tutorialLayout = inflater.inflate(layout, (ViewGroup) findViewById(android.R.id.custom));
		builder.setView(tutorialLayout);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				recordTutorialSeen(prefKey);
			}
		});
		builder.show();
	}

	private void recordTutorialSeen(String prefKey) {
		mSharedPreferences.edit().putBoolean(prefKey, true).commit();
	}

	@Override
	public void onLocationChanged(double latitude, double longitude, double altitude) {
		super.onLocationChanged(latitude, longitude, altitude);
		// Each new fix overwrites the previous one, so the sighting carries the latest location
		// known when it is passed on.
		updateSightingFrom(latitude, longitude, altitude);
	}

	private void updateSightingFrom(double latitude, double longitude, double altitude) {
		mSighting.latitude = latitude;
		mSighting.longitude = longitude;
		mSighting.altitude = altitude;
	}
	
	private void setupSoundButton() {
		// The button is offered only when the user answered no on the sound screen, so a boom
		// heard during capture can still be reported.
		if (!mSighting.sound) {
			soundButton.setVisibility(View.VISIBLE);
			soundButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mVibrator.vibrate(FireballsConstants.HAPTIC_FEEDBACK_DURATION);
					showSoundDialog();
				}
			});
		}
	}

	private void showSoundDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		builder.setTitle(getString(R.string.sonic_boom_title));
		// The time is fixed when the dialog opens: a boom reported at 21:04 and confirmed a minute
		// later still records 21:04 as soundDate.
		final Date now = new Date();
		String time = UIHelpers.formatTime(now);
		builder.setMessage(String.format(getString(R.string.sonic_boom_message), time));
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSighting.sound = true;
				mSighting.soundDate = now;
				// Hiding the button after yes prevents a second report, while No leaves it
				// visible.
				soundButton.setVisibility(View.GONE);
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//Do nothing
			}
		});
		builder.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.capture, menu);
		return true;
	}

	public void cancelClicked(MenuItem item) {
		disableLocationAndReturnToMain();
	}

	protected void disableLocationAndReturnToMain() {
		// Cancels location updates before leaving; CLEAR_TOP then removes the screens above
		// MainActivity in the task.
		mLocationService.cancel();
		Intent cancel = new Intent(this, MainActivity.class);
		cancel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(cancel);
	}

	public void captureClicked() {
		mVibrator.vibrate(FireballsConstants.HAPTIC_FEEDBACK_DURATION);
		flash.setBackgroundColor(getResources().getColor(R.color.transition_end));
		// The flag picks the step: the first tap records the start, and any later tap records the
		// end and moves on.
		if (!mStartCaptured) {
			captureStart();
		} else {
			captureEnd();
		}
	}
}
