/*
 * Shows five example flare shapes and lets the user pick one by tapping. A tap vibrates briefly,
 * stores the shape on the activity's Sighting, moves the highlight to the tapped view, updates the
 * description and applies the shape to the fireball. Highlighting paints every example in the
 * unselected colour and then the chosen one in the selected colour. The fragment count is reset as
 * shapes change, and FragmentationFragment later shows that value.
 */
package com.tw.soltemex.activities.describe;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.tw.soltemex.R;
import com.tw.soltemex.activities.DescribeFireballActivity;
import com.tw.soltemex.domain.Sighting;
import com.tw.soltemex.util.FireballsConstants;
import com.tw.soltemex.util.UIHelpers;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ShapeFragment extends RoboFragment {
    @InjectView(R.id.shapeDescription)
    TextView shapeDescription;
    @InjectView(R.id.example1)
    View shape1;
    @InjectView(R.id.example2)
    View shape2;
    @InjectView(R.id.example3)
    View shape3;
    @InjectView(R.id.example4)
    View shape4;
    @InjectView(R.id.example5)
    View shape5;

    @Inject
    Vibrator mVibrator;

    private Sighting mProposedSighting;
    private DescribeFireballActivity mActivity;
    /**
     * Loaded in onActivityCreated before setupSelected, since highlight paints with these colours.
     */
    private int mUnselectedColor;
    private int mSelectedColor;

    private void removeAllMasks() {
        shape1.setBackgroundColor(mUnselectedColor);
        shape2.setBackgroundColor(mUnselectedColor);
        shape3.setBackgroundColor(mUnselectedColor);
        shape4.setBackgroundColor(mUnselectedColor);
        shape5.setBackgroundColor(mUnselectedColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shape, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mUnselectedColor = getResources().getColor(R.color.dark_background);
        mSelectedColor = getResources().getColor(R.color.fireballs_red);
        mActivity = (DescribeFireballActivity) getActivity();
        mProposedSighting = mActivity.getSighting();
        setupSelected();
        setupShapeChangers();
    }

    private void setupSelected() {
        shapeDescription.setText(UIHelpers.formatShape(mProposedSighting));

        // Maps the stored shape to its example view so the current choice is highlighted when the
        // screen opens.
        switch (mProposedSighting.flareShape) {
            case shape1:
                highlight(shape1);
                break;
            case shape2:
                highlight(shape2);
                break;
            case shape3:
                highlight(shape3);
                break;
            case shape4:
                highlight(shape4);
                break;
            case shape5:
                highlight(shape5);
                break;
        }
    }

    /**
     * @param shapeButton The View that contains the line that will be highlighted as being currently used.
     */
    private void highlight(View shapeButton) {
        // Clearing all five first means only one example is highlighted at a time.
        removeAllMasks();
        shapeButton.setBackgroundColor(mSelectedColor);
    }

    private void setupShapeChangers() {
        shape1.setOnClickListener(shapeClicked);
        shape2.setOnClickListener(shapeClicked);
        shape3.setOnClickListener(shapeClicked);
        shape4.setOnClickListener(shapeClicked);
        shape5.setOnClickListener(shapeClicked);
    }

    /**
     * Created with the fragment, so it already exists when setupShapeChangers shares it among all
     * five example views; the clicked view's id picks the shape.
     */
    private View.OnClickListener shapeClicked = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tap vibrates for FireballsConstants.HAPTIC_FEEDBACK_DURATION before any state
            // changes.
            mVibrator.vibrate(FireballsConstants.HAPTIC_FEEDBACK_DURATION);
            switch (view.getId()) {
                case R.id.example1:
                    // Shapes 1 to 4 keep no fragments, so the count is cleared to 0 on every tap
                    // of one of them.
                    mProposedSighting.fragments = 0;
                    mProposedSighting.flareShape = Sighting.FlareShape.shape1;
                    break;
                case R.id.example2:
                    mProposedSighting.fragments = 0;
                    mProposedSighting.flareShape = Sighting.FlareShape.shape2;
                    break;
                case R.id.example3:
                    mProposedSighting.fragments = 0;
                    mProposedSighting.flareShape = Sighting.FlareShape.shape3;
                    break;
                case R.id.example4:
                    mProposedSighting.fragments = 0;
                    mProposedSighting.flareShape = Sighting.FlareShape.shape4;
                    break;
                case R.id.example5:
                    if (mProposedSighting.flareShape != Sighting.FlareShape.shape5) { // Only reset fragments when switching to this shape, not when reselecting it.
                        // Switching in from any other shape starts the count at 5, which
                        // FragmentationFragment shows at slider position 4.
                        mProposedSighting.fragments = 5;
                    }
                    mProposedSighting.flareShape = Sighting.FlareShape.shape5;
                    break;
            }

            // Highlights the tapped view itself, which is the example matching the shape just
            // stored.
            highlight(view);
            shapeDescription.setText(UIHelpers.formatShape(mProposedSighting));
            // With no activity attached, only the sighting and the on-screen selection change.
            if (mActivity != null) {
                mActivity.getFireball().setShape(mProposedSighting.flareShape);
            }
        }
    };
}
