/*
 * Lets the user pick the fireball's brightness from a fixed list of values with a slider, writing
 * the choice into the activity's Sighting and mirroring it on the fireball when one exists. Slider
 * positions are indices into FireballsConstants.BRIGHTNESS_VALUES, not brightness values
 * themselves.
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

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class BrightnessFragment extends RoboFragment
{
    @InjectView(R.id.brightness)
    SeekBar brightnessSlider;
    @InjectView(R.id.magnitudeText)
    TextView magnitudeText;

    private Sighting proposedSighting;
    private DescribeFireballActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_brightness, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mActivity = (DescribeFireballActivity) getActivity();
        // The sighting must be fetched before setupSlider runs, since both the text and the
        // restored slider position are read from it.
        proposedSighting = mActivity.getSighting();
        setupSlider();
    }

    private void setupSlider()
    {
        // Max is the last index, so every progress value from 0 to max is a valid list index; for
        // example, a list of 7 values gives progress 0..6.
        brightnessSlider.setMax(FireballsConstants.BRIGHTNESS_VALUES.size() - 1);
        magnitudeText.setText("" + proposedSighting.brightness);

        SeekBar.OnSeekBarChangeListener sliderListener = new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b)
            {
                int newBrightness = FireballsConstants.BRIGHTNESS_VALUES.get(progress);
                proposedSighting.brightness = newBrightness;
                magnitudeText.setText("" + proposedSighting.brightness);
                // The fireball may not exist yet, and then only the sighting and the text change.
                if (mActivity.getFireball() != null) {
                    mActivity.getFireball().setBrightness(newBrightness);
                }
            }


            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        };
        brightnessSlider.setOnSeekBarChangeListener(sliderListener);
        // The listener is attached before this, so restoring the position goes through
        // onProgressChanged whenever it moves the slider, rewriting brightness with the list entry
        // at that index.
        int currentIndex = FireballsConstants.BRIGHTNESS_VALUES.indexOf(proposedSighting.brightness);
        brightnessSlider.setProgress(currentIndex);
    }
}
