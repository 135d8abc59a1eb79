/*
 * Lists only showers whose category is exactly "Major" and whose end date is past
 * DateUtils.tomorrow(), using the ShowersFragment list and click handling.
 */
package com.tw.soltemex.activities.showers;

import com.tw.soltemex.R;
import com.tw.soltemex.domain.Shower;

import java.util.List;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_showers)
public class MajorShowersFragment extends ShowersFragment {
	@Override
    protected List<Shower> loadShowers() {
    	return Shower.majorShowers();
    }
}
