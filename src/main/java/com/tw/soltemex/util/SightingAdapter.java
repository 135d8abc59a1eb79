/*
 * Binds a list of Sighting objects to a list view, one row per sighting, built from the
 * list_sighting layout. Rows are recycled: a ViewHolder holding the row's child views is stored as
 * the view's tag and reused on later binds. Each bind fills in the date and time, a one-line
 * summary built by UIHelpers, and a status label. It then asks RemoteImageLoader for a map of the
 * sighting's position. The list reference is stored as given, not copied, so later changes to it
 * show once the list view refreshes.
 */
package com.tw.soltemex.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tw.soltemex.R;
import com.tw.soltemex.domain.Sighting;

import java.util.List;

public class SightingAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Sighting> mSightings;
	private final LayoutInflater mInflater;
	private final RemoteImageLoader mImageLoader;

	public SightingAdapter(Context context, List<Sighting> sightings, RemoteImageLoader imageLoader) {
		this.mContext = context;
		this.mSightings = sightings;
		this.mImageLoader = imageLoader;
		// The inflater is fetched from the context once here and reused for every row that is
		// inflated.
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mSightings.size();
	}

	@Override
	public Object getItem(int position) {
		return mSightings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated, not on
	 * every bind.
	 */
	private static class ViewHolder {

		public TextView date;
		public TextView time;
		public TextView description;
		public ImageView image;
		public ProgressBar spinner;
		public TextView status;
		
	}
	
	@Override
	public View getView(int position, View cell, ViewGroup parent) {
		final Sighting observation = mSightings.get(position);
		ViewHolder holder;
		// A null cell means there is no row to recycle; a recycled cell was created by this
		// branch, so its tag holds a ViewHolder.
		if (cell == null) {
			// Passing the parent with attachToRoot false gives the row its layout params while
			// leaving the list view to attach it.
			cell = mInflater.inflate(R.layout.list_sighting, parent, false);
			holder = new ViewHolder();
			
			holder.image = (ImageView)cell.findViewById(R.id.imageView);
			holder.spinner = (ProgressBar)cell.findViewById(R.id.progressBar);
			
			holder.date = (TextView)cell.findViewById(R.id.date);
			holder.time = (TextView)cell.findViewById(R.id.time);
			holder.description = (TextView)cell.findViewById(R.id.description);
			holder.status = (TextView)cell.findViewById(R.id.status);
			
			cell.setTag(holder);
		}
        else {
            holder = (ViewHolder) cell.getTag();
		}
		
		holder.date.setText(UIHelpers.formatDate(observation.date));
		holder.time.setText(UIHelpers.formatTime(observation.date));
		
		
		// For example, a 2.5 s sighting of brightness -3 at (51.5, -0.25) reads "3 seconds, -3
		// Mag, 51° 30' 0" N, 0° 15' 0" W".
		holder.description.setText(UIHelpers.formatDuration(observation.duration) + ", " + UIHelpers.formatBrightness(observation.brightness) + ", " +
				UIHelpers.formatLatitudeLongitude(observation.latitude, observation.longitude));
		
		holder.status.setText(observation.status.toString());
		// Visibility is set in both cases because a recycled row may still carry the other state
		// from its previous sighting.
		holder.status.setVisibility((observation.status == Sighting.Status.Submitted) ? View.GONE : View.VISIBLE);
		
		// Runs on every bind, including recycled rows, so a reused row gets this sighting's map
		// rather than the one it showed before.
		loadMapImage(holder, observation);
		
		return cell;
	}

	/**
	 * Builds a static map URL with zoom 7, size 560x240 and a red marker at the sighting's
	 * coordinates; the loader shows the error drawable if loading fails.
	 */
	private void loadMapImage(ViewHolder holder, Sighting observation) {
		final String mapUrl = "http://maps.googleapis.com/maps/api/staticmap?zoom=7&size=560x240&markers=color:red|"+
				observation.latitude + "," + observation.longitude + "&sensor=true";
		
		mImageLoader.setImageFor(holder.image, holder.spinner, mapUrl, R.drawable.indicator_input_error, null);
	}
}
