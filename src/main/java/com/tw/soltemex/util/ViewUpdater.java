/*
 * A Runnable that puts a downloaded drawable into an ImageView, hides the progress spinner beside
 * it, and then runs an optional callback. Everything it uses is fixed when it is constructed, and
 * run only changes views, which Android allows only on the UI thread.
 */
package com.tw.soltemex.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class ViewUpdater implements Runnable {
	
	private final ImageView mImageView;
	private final ProgressBar mSpinner;
	private final Runnable mCallback;
	private final Drawable mRemoteImage;
	
	public ViewUpdater(ImageView imageView, ProgressBar spinner, Drawable remoteImage, Runnable callback) {
		this.mImageView = imageView;
		this.mSpinner = spinner;
		this.mRemoteImage = remoteImage;
		this.mCallback = callback;
	}
	
	@Override
	public void run() {
		// The callback runs even when there is no drawable; in that case the image is left
		// unchanged and the spinner stays visible.
		setDrawableOnImage();
		if(mCallback != null) {
			mCallback.run();
		}
	}


	private void setDrawableOnImage() {
		if(mRemoteImage != null) {
			if(mSpinner != null) {
				mSpinner.setVisibility(View.GONE);
			}
			
			// A ScaleImageView gets a plain bitmap with no fade; other views fade in over 200 ms.
			if (mImageView instanceof ScaleImageView) {
				mImageView.setImageBitmap(asBitmap(mRemoteImage));
			}
			else {
				// Fade the loaded image in from an empty drawable
				BitmapDrawable emptyDrawable = new BitmapDrawable(mImageView.getResources());
				TransitionDrawable fadeInDrawable = new TransitionDrawable(new Drawable[] {emptyDrawable, mRemoteImage});
				mImageView.setImageDrawable(fadeInDrawable);
				fadeInDrawable.startTransition(200);
			}			
		}
	}
	
	/**
	 * Reuses a BitmapDrawable's own bitmap, otherwise renders the drawable at its intrinsic size
	 * into a new ARGB_8888 bitmap. A drawable with no intrinsic size reports -1, which makes
	 * createBitmap throw.
	 */
	private Bitmap asBitmap(Drawable drawable) {
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
		    bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
		    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(bitmap);
		    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		    drawable.draw(canvas);
		}
		return bitmap;
	} 	


}
