/*
 * Shows each shower whose end date is later than the value from DateUtils.tomorrow(), earliest
 * start first, through the shared ShowersFragment list.
 */
package com.tw.soltemex.activities.showers;

import com.tw.soltemex.R;
import com.tw.soltemex.domain.Shower;

import java.util.List;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_showers)
public class AllShowersFragment extends ShowersFragment {
	@Override
    protected List<Shower> loadShowers() {
    	return Shower.currentShowers();
    }
}
