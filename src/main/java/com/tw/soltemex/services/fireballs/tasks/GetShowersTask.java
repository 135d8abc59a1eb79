/*
 * Retrieves all showers in the background through the fireballs service and passes the list to
 * handleSuccess. A network error returns null, which onPostExecute turns into handleError(null).
 * Any other Retrofit error is logged and rethrown.
 */
package com.tw.soltemex.services.fireballs.tasks;

import android.content.Context;
import android.util.Log;

import com.tw.soltemex.domain.Shower;
import com.tw.soltemex.util.CallbackAsyncTask;

import java.util.List;

import retrofit.RetrofitError;

public class GetShowersTask extends CallbackAsyncTask<Void, Void, List<Shower>, Void> {

    public GetShowersTask(Context context) {
        super(context);
    }

    @Override
    protected List<Shower> doInBackground(Void... v) {
        Log.i(getClass().getName(), "Retrieving showers");
        try {
            return fireballsService().allShowers();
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
    protected void onPostExecute(List<Shower> showers) {
        if (showers == null) {
            // No exception is passed, so the callback cannot tell why the fetch failed.
            handleError(null);
        } else {
            handleSuccess(showers);
        }
    }
}
