/*
 * Fetches every announcement off the main thread through the shared fireballs service and passes
 * the list to the success callback. A network failure returns null, which becomes
 * handleError(null). Any other Retrofit error is logged and rethrown on the background thread.
 */
package com.tw.soltemex.services.fireballs.tasks;

import android.content.Context;
import android.util.Log;

import com.tw.soltemex.domain.Announcement;
import com.tw.soltemex.util.CallbackAsyncTask;

import java.util.List;

import retrofit.RetrofitError;

public class GetAnnouncementsTask extends CallbackAsyncTask<Void, Void, List<Announcement>, Void> {

    public GetAnnouncementsTask(Context context) {
        super(context);
    }

    @Override
    protected List<Announcement> doInBackground(Void... v) {
        Log.i(getClass().getName(), "Retrieving announcements");
        try {
            return fireballsService().allAnnouncements();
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
    protected void onPostExecute(List<Announcement> announcements) {
        // A null result here comes from a network failure or from a null response, and both are
        // reported the same way.
        if (announcements == null) {
            handleError(null);

        } else {
            handleSuccess(announcements);
        }
    }
}
