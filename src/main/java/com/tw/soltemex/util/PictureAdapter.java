/*
 * Backs a list view with pictures, inflating the picture row layout and reusing recycled rows.
 * Child views are cached in a ViewHolder kept as the row's tag. Each bind sets the caption and
 * description and asks the shared RemoteImageLoader for the picture's image, with a black drawable
 * as the fallback.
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
import com.tw.soltemex.domain.Picture;

import java.util.List;

public class PictureAdapter extends BaseAdapter {
    private final RemoteImageLoader mImageLoader;
    private final Context mContext;
    private final List<Picture> mPictures;
    private final LayoutInflater mInflater;

    public PictureAdapter(Context context, List<Picture> pictures, RemoteImageLoader imageLoader) {
        mContext = context;
        mPictures = pictures;
        mImageLoader = imageLoader;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mPictures.size();
    }

    public Object getItem(int position) {
        return mPictures.get(position);
    }

    /**
     * Every row has id 0; callers must identify pictures by position.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Picture corresponding = mPictures.get(position);

        ViewHolder holder;
        // Inflation and view lookups happen only for new rows; recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_picture, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.imageView);
            holder.spinner = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.caption = (TextView) convertView.findViewById(R.id.pictureCaption);
            holder.description = (TextView) convertView.findViewById(R.id.pictureDescription);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinding a recycled row makes the loader forget that view's earlier url, so a slower
        // load for the old picture is discarded.
        mImageLoader.setImageFor(holder.image, holder.spinner, corresponding.normalUrl, R.drawable.black, null);
        holder.caption.setText(corresponding.caption);
        holder.description.setText(corresponding.description);

        return convertView;
    }

    /**
     * Per-row cache of the image, spinner and two text views.
     */
    private static class ViewHolder {
        public ImageView image;
        public ProgressBar spinner;
        public TextView caption;
        public TextView description;
    }
}
