/*
 * Backs a list view with announcements, inflating one row layout per visible row and reusing
 * recycled rows. Each row's views are found once and kept in a ViewHolder stored as the row's tag.
 * On every bind the row gets category, caption and description text, and the shared
 * RemoteImageLoader is asked for the announcement's image.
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
import com.tw.soltemex.domain.Announcement;

import java.util.List;

public class AnnouncementAdapter extends BaseAdapter {
    private final RemoteImageLoader mImageLoader;
    private final Context mContext;
    private final List<Announcement> mAnnouncements;
    private final LayoutInflater mInflater;

    public AnnouncementAdapter(Context context, List<Announcement> announcements, RemoteImageLoader imageLoader) {
        mContext = context;
        mAnnouncements = announcements;
        mImageLoader = imageLoader;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mAnnouncements.size();
    }

    public Object getItem(int position) {
        return mAnnouncements.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart; only the position identifies an item.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Announcement corresponding = mAnnouncements.get(position);

        ViewHolder holder;
        // A row is inflated and its child views looked up only when the list has none to recycle;
        // recycled rows must carry the ViewHolder set below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_announcement, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.imageView);
            holder.spinner = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.category = (TextView) convertView.findViewById(R.id.category);
            holder.caption = (TextView) convertView.findViewById(R.id.announcementCaption);
            holder.description = (TextView) convertView.findViewById(R.id.announcementDescription);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Called on every bind, including recycled rows, so the loader's latest url for this
        // ImageView replaces the one the row showed before; a null or "null" url shows the black
        // drawable, and no completion callback is passed.
        mImageLoader.setImageFor(holder.image, holder.spinner, corresponding.normalUrl, R.drawable.black, null);
        holder.category.setText(corresponding.category);
        holder.caption.setText(corresponding.caption);
        holder.description.setText(corresponding.description);

        return convertView;
    }

    /**
     * Caches a row's child views so getView avoids repeated findViewById calls.
     */
    private static class ViewHolder {
        public ImageView image;
        public ProgressBar spinner;
        public TextView category;
        public TextView caption;
        public TextView description;
    }
}
