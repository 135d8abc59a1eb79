/*
 * Sets how long the sighting lasted with a slider whose positions 0..100 map onto the range from
 * FireballsConstants.MIN_DURATION_IN_SECONDS to MAX_DURATION_IN_SECONDS along a power curve, so
 * slider steps are not evenly spaced in seconds. The chosen value is written to the activity's
 * Sighting and shown formatted; the fireball is not touched here.
 */
package com.tw.soltemex.activities.describe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tw.soltemex.R;
import com.tw.soltemex.activities.DescribeFireballActivity;
import com.tw.soltemex.domain.Sighting;
import com.tw.soltemex.util.FireballsConstants;
import com.tw.soltemex.util.UIHelpers;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class DurationFragment extends RoboFragment {
    @InjectView(R.id.duration)
    SeekBar durationSlider;
    @InjectView(R.id.durationText)
    TextView durationText;

    private Sighting proposedSighting;
    private DescribeFireballActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_duration, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        mActivity = (DescribeFireballActivity) getActivity();
        proposedSighting = mActivity.getSighting();
        setupSlider();
    }

    private void setupSlider() {
        int sliderValue = toSliderValue(proposedSighting.duration);
        // Set before the listener below is attached, so the restored position does not overwrite
        // the stored duration.
        durationSlider.setProgress(sliderValue);
        durationText.setText(UIHelpers.formatDuration(proposedSighting.duration));

        durationSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                double newDuration = toDuration(progress);
                proposedSighting.duration = newDuration;
                durationText.setText(UIHelpers.formatDuration(proposedSighting.duration));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // Inverse of toDuration: fourth root of the normalised duration, scaled to 0..100
    private int toSliderValue(Double duration){
        // The int cast truncates, so a stored duration between two steps maps to the lower step;
        // MIN gives 0 and MAX gives 100.
        return (int) (Math.pow((duration - FireballsConstants.MIN_DURATION_IN_SECONDS)
                / (FireballsConstants.MAX_DURATION_IN_SECONDS - FireballsConstants.MIN_DURATION_IN_SECONDS),
                1 / FireballsConstants.DURATION_VALUE_EXPONENT) * 100);
    }

    /**
     * Normalises progress to 0..1, raises it to DURATION_VALUE_EXPONENT and stretches it over the
     * duration range: progress 0 gives MIN, 100 gives MAX, and 50 gives MIN plus 0.5 raised to the
     * exponent, times the range.
     */
    private double toDuration(int progress) {
        return Math.pow((double) progress / 100, FireballsConstants.DURATION_VALUE_EXPONENT)
                * (FireballsConstants.MAX_DURATION_IN_SECONDS - FireballsConstants.MIN_DURATION_IN_SECONDS)
                + FireballsConstants.MIN_DURATION_IN_SECONDS;
    }
}
