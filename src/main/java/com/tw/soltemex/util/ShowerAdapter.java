/*
 * Backs a list view with showers, inflating a row layout and reusing recycled rows through a
 * ViewHolder kept as the row tag. Each bind shows the name, an indicator visible only for active
 * showers, and the date range and peak day and month, all formatted by UIHelpers.
 */
package com.tw.soltemex.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tw.soltemex.R;
import com.tw.soltemex.domain.Shower;

import java.util.List;

public class ShowerAdapter extends BaseAdapter {
    private final List<Shower> mShowers;
    private final LayoutInflater mInflater;

    public ShowerAdapter(Context context, List<Shower> showers) {
        mShowers = showers;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mShowers.size();
    }

    public Object getItem(int position) {
        return mShowers.get(position);
    }

    /**
     * All rows share id 0, so only the position distinguishes showers.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Shower corresponding = mShowers.get(position);

        ViewHolder holder;
        // A new row is inflated and its five text views looked up only when none can be recycled.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_shower, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.active = (TextView) convertView.findViewById(R.id.activeIndicator);
            holder.dateRange = (TextView) convertView.findViewById(R.id.dateRange);
            holder.peakDayOfMonth = (TextView) convertView.findViewById(R.id.peakDayOfMonth);
            holder.peakMonth = (TextView) convertView.findViewById(R.id.peakMonth);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(corresponding.name);
        // INVISIBLE rather than GONE keeps the indicator's space, so rows line up whether or not a
        // shower is active.
        holder.active.setVisibility(corresponding.isActive() ? View.VISIBLE : View.INVISIBLE);
        // The start and end dates are formatted together as one range string, while the peak date
        // is split into separate day and month views.
        holder.dateRange.setText(UIHelpers.formatShowerDateRange(corresponding.startDate, corresponding.endDate));
        holder.peakDayOfMonth.setText(UIHelpers.formatDayOfMonth(corresponding.peakDate));
        holder.peakMonth.setText(UIHelpers.formatMonth(corresponding.peakDate));

        return convertView;
    }

    /**
     * Holds a row's five text views so rebinding skips findViewById.
     */
    private static class ViewHolder {
        public TextView name;
        public TextView active;
        public TextView dateRange;
        public TextView peakDayOfMonth;
        public TextView peakMonth;
    }
}
