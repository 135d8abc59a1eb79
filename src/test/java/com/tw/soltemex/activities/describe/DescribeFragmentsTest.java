/*
 * Checks the fireball description tabs, opening DescribeFireballActivity with a sighting passed as
 * JSON in the "sighting" extra. describe fills in a complete sighting with the chosen flare shape,
 * and tab switches the action-bar tab, idles the looper so the page is attached, and then finds a
 * view. One test covers how the shape choice on tab 0 enables and resets the fragment count on tab
 * 4. The other covers how the duration slider on tab 1 maps progress to seconds.
 */
package com.tw.soltemex.activities.describe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.tw.soltemex.R;
import com.tw.soltemex.activities.DescribeFireballActivity;
import com.tw.soltemex.domain.Sighting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DescribeFragmentsTest {

    private DescribeFireballActivity describe(Sighting.FlareShape shape) {
        Sighting sighting = new Sighting();
        sighting.latitude = -31.9;
        sighting.longitude = 115.9;
        sighting.altitude = 20.0;
        sighting.azimuthStart = 40.0;
        sighting.azimuthEnd = 120.0;
        sighting.elevationStart = 50.0;
        sighting.elevationEnd = 15.0;
        sighting.flareShape = shape;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DescribeFireballActivity.class);
        intent.putExtra("sighting", sighting.toJSON());
        DescribeFireballActivity activity = Robolectric.buildActivity(DescribeFireballActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private <T extends View> T tab(DescribeFireballActivity activity, int position, int viewId) {
        activity.getActionBar().setSelectedNavigationItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The cast is unchecked: a wrong view type fails only where the caller uses the result.
        return (T) activity.findViewById(viewId);
    }

    @Test
    public void onlyShapeFiveEnablesFragmentsAndStartsAtFive() {
        DescribeFireballActivity activity = describe(Sighting.FlareShape.shape2);
        SeekBar slider = tab(activity, 4, R.id.fragmentation);
        // With any shape other than 5, the fragmentation slider is hidden and a disabled message
        // is shown.
        assertEquals(View.INVISIBLE, slider.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.disabledMessage).getVisibility());

        tab(activity, 0, R.id.example5).performClick();
        // Choosing shape 5 sets a starting count of 5 fragments.
        assertEquals(5, (int) activity.getSighting().fragments);
        assertEquals("Fragmented", ((TextView) activity.findViewById(R.id.shapeDescription)).getText().toString());

        slider = tab(activity, 4, R.id.fragmentation);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.disabledMessage).getVisibility());
        // Slider progress is the fragment count minus one, so 5 fragments shows as progress 4, and
        // progress 9 maps to 10.
        assertEquals(4, slider.getProgress());
        slider.setProgress(9);
        assertEquals(10, (int) activity.getSighting().fragments);
        assertEquals("10+ fragments", ((TextView) activity.findViewById(R.id.fragmentationText)).getText().toString());

        // Choosing shape 5 again keeps the count; any other shape clears it.
        tab(activity, 0, R.id.example5).performClick();
        assertEquals(10, (int) activity.getSighting().fragments);
        activity.findViewById(R.id.example1).performClick();
        // Leaving shape 5 resets fragments to 0.
        assertEquals(0, (int) activity.getSighting().fragments);
        assertEquals(Sighting.FlareShape.shape1, activity.getSighting().flareShape);
    }

    @Test
    public void durationSliderIsQuartic() {
        DescribeFireballActivity activity = describe(Sighting.FlareShape.shape1);
        SeekBar slider = tab(activity, 1, R.id.duration);
        TextView text = (TextView) activity.findViewById(R.id.durationText);
        // The default 1 s sits at the fourth root of (1 - 0.2) / 29.8, i.e. 40 of 100.
        assertEquals(40, slider.getProgress());
        assertEquals("1 second", text.getText().toString());

        slider.setProgress(50);
        // Duration is (progress / 100)^4 × 29.8 + 0.2 seconds: 50 gives 0.0625 × 29.8 + 0.2 =
        // 2.0625, shown as 2 seconds.
        assertEquals(0.0625 * 29.8 + 0.2, activity.getSighting().duration, 1e-6);
        assertEquals("2 seconds", text.getText().toString());
        slider.setProgress(0);
        // Progress 0 gives the 0.2 s floor, labelled as an open-ended lower bound.
        assertEquals("200 ms or less", text.getText().toString());
        slider.setProgress(100);
        // Progress 100 gives 1 × 29.8 + 0.2 = 30 s, the top of the range.
        assertEquals(30.0, activity.getSighting().duration, 1e-6);
        assertEquals("30 seconds or more", text.getText().toString());
    }
}
