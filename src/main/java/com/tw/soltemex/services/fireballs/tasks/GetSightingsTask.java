/*
 * Retrieves all sightings in the background and unwraps the list under the response's "sightings"
 * key for the success callback. A network failure returns null and becomes handleError(null).
 * Other Retrofit errors are logged and rethrown.
 */
package com.tw.soltemex.services.fireballs.tasks;

import android.content.Context;
import android.util.Log;

import com.tw.soltemex.domain.Sighting;
import com.tw.soltemex.util.CallbackAsyncTask;

import java.util.List;

import retrofit.RetrofitError;

public class GetSightingsTask extends CallbackAsyncTask<Void, Void, List<Sighting>, Void> {

    public GetSightingsTask(Context context) {
        super(context);
    }

    @Override
    protected List<Sighting> doInBackground(Void... v) {
        Log.i(getClass().getName(), "Retrieving sightings");
        try {
            // A response without a "sightings" key also yields null and is therefore reported as
            // an error.
            return fireballsService().allSightings().get("sightings");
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
    protected void onPostExecute(List<Sighting> sightings) {
        if (sightings == null) {
            handleError(null);
        } else {
            handleSuccess(sightings);
        }
    }
}
