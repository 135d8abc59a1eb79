/*
 * Lets the user set how many fragments a shape5 fireball breaks into, offering the slider only
 * when the sighting's flare shape is shape5 and showing a message otherwise. Visibility is decided
 * once in onActivityCreated, while the slider position and text are restored on every onResume
 * from the sighting's fragments value.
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
import com.tw.soltemex.util.UIHelpers;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class FragmentationFragment extends RoboFragment {
    @InjectView(R.id.fragmentation)
    SeekBar mFragmentationSlider;
    @InjectView(R.id.fragmentationText)
    TextView mFragmentationText;
    @InjectView(R.id.disabledMessage)
    TextView mDisabledMessage;

    private Sighting mProposedSighting;
    private DescribeFireballActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragmentation, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = (DescribeFireballActivity) getActivity();
        mProposedSighting = mActivity.getSighting();
        setupState();
    }

    private void setupState() {
        boolean canAlterFragments = mProposedSighting.flareShape == Sighting.FlareShape.shape5;
        // INVISIBLE hides the slider but keeps its space in the layout, while the message uses
        // GONE so it takes no space when hidden.
        mFragmentationSlider.setVisibility(canAlterFragments ? View.VISIBLE : View.INVISIBLE);
        mDisabledMessage.setVisibility(canAlterFragments ? View.GONE: View.VISIBLE);
    }

    public void onResume() {
        super.onResume();

        // Runs on each resume so the slider reflects fragment counts changed elsewhere, such as
        // the 5 that ShapeFragment sets on switching to shape5.
        setupSlider();
    }

    private void setupSlider() {
        // The listener from an earlier resume is dropped first, so restoring the slider does not
        // count as the user changing it.
        mFragmentationSlider.setOnSeekBarChangeListener(null);
        mFragmentationSlider.setProgress(toSliderValueFor(mProposedSighting.fragments));
        mFragmentationText.setText(UIHelpers.formatFragmentation(mProposedSighting.fragments));


        mFragmentationSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                int newFragments = toFragments(progress);
                mProposedSighting.fragments = newFragments;
                mFragmentationText.setText(UIHelpers.formatFragmentation(mProposedSighting.fragments));
                // Only the shape is passed to the fireball; the new count stays on the sighting.
                mActivity.getFireball().setShape(Sighting.FlareShape.shape5);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The slider position is one less than the count, so 1 fragment sits at 0 and 5 fragments at
     * 4; toFragments is the inverse.
     */
    private int toSliderValueFor(int fragments) {
        return fragments - 1;
    }

    private int toFragments(int progress) {
        return progress + 1;
    }

}
