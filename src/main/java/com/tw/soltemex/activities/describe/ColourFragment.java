/*
 * Edits the sighting's colour through hue and saturation sliders, converting between the
 * sighting's red, green and blue fractions and Android's HSV model, and pushing each change to the
 * activity's fireball. The HSV value is fixed at full, so any darkness in the stored colour is
 * lost once a slider moves.
 */
package com.tw.soltemex.activities.describe;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.tw.soltemex.R;
import com.tw.soltemex.activities.DescribeFireballActivity;
import com.tw.soltemex.domain.Sighting;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ColourFragment extends RoboFragment {
    @InjectView(R.id.hue)
    SeekBar hueSlider;
    @InjectView(R.id.saturation)
    SeekBar saturationSlider;

    private DescribeFireballActivity mActivity;
    private Sighting mProposedSighting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_colour, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        mActivity = (DescribeFireballActivity) getActivity();
        mProposedSighting = mActivity.getSighting();
        setupSlider();
    }

    private void setupSlider()
    {
        float hsv[] = new float[3];
        // Components are stored as fractions 0..1 and scaled by 0xff to the 0..255 integers
        // RGBToHSV expects; for example, 0.5 becomes 127 after truncation.
        Color.RGBToHSV((int) (mProposedSighting.colorRed * 0xff), (int) (mProposedSighting.colorGreen * 0xff), (int) (mProposedSighting.colorBlue * 0xff), hsv);
        hueSlider.setProgress((int) hsv[0]);
        // Hue comes out in 0..360 and saturation in 0..1, so saturation is scaled by 100 to use
        // whole slider steps; both are truncated.
        saturationSlider.setProgress((int) (hsv[1] * 100));

        SeekBar.OnSeekBarChangeListener sliderListener = new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b)
            {
                // Both sliders share this listener, so both positions are read whichever one
                // moved; hue 0 with saturation 100 gives pure red, stored as 1.0, 0.0, 0.0.
                float newHSV[] = {(float) hueSlider.getProgress(), (float) saturationSlider.getProgress() / 100, 1f};
                int newColor = Color.HSVToColor(newHSV);
                mProposedSighting.colorRed = (double) Color.red(newColor) / 255;
                mProposedSighting.colorGreen = (double) Color.green(newColor) / 255;
                mProposedSighting.colorBlue = (double) Color.blue(newColor) / 255;
                if (mActivity != null) {
                    mActivity.getFireball().setColor(mProposedSighting.colorRed, mProposedSighting.colorGreen, mProposedSighting.colorBlue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        };
        // Attached after the initial setProgress calls, so restoring the sliders does not rewrite
        // the sighting's colour.
        hueSlider.setOnSeekBarChangeListener(sliderListener);
        saturationSlider.setOnSeekBarChangeListener(sliderListener);
    }
}
