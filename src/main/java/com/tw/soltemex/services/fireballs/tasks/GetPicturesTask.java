/*
 * Fetches every picture in the background through the fireballs service and hands the list to the
 * success callback. Network failures become null and then handleError(null). Other Retrofit errors
 * are logged and rethrown.
 */
package com.tw.soltemex.services.fireballs.tasks;

import android.content.Context;
import android.util.Log;

import com.tw.soltemex.domain.Picture;
import com.tw.soltemex.util.CallbackAsyncTask;

import java.util.List;

import retrofit.RetrofitError;

public class GetPicturesTask extends CallbackAsyncTask<Void, Void, List<Picture>, Void> {

    public GetPicturesTask(Context context) {
        super(context);
    }

    @Override
    protected List<Picture> doInBackground(Void... v) {
        Log.i(getClass().getName(), "Retrieving pictures");
        try {
            return fireballsService().allPictures();
        } catch(RetrofitError e) {
            if(e.isNetworkError()) {
                return null;
            } else {
                Log.e(getClass().getName(), e.toString());
                throw(e);
            }
        }
    }

    @Override
    protected void onPostExecute(List<Picture> pictures) {
        // An empty list still counts as success, and only null is an error.
        if (pictures == null) {
            handleError(null);
        } else {
            handleSuccess(pictures);
        }
    }
}
