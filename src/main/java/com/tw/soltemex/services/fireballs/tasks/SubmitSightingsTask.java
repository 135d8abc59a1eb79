/*
 * Posts one or more sightings to the fireballs service and reports the sightings returned under
 * the response's "sightings" key. Before sending, each sighting is stamped with the device's
 * ANDROID_ID. When constructed as synchronous, a progress dialog shows from onPreExecute until
 * onPostExecute dismisses it. A network failure, an empty reply or a reply without sightings goes
 * to handleError(null). Other Retrofit errors are logged and rethrown.
 */
package com.tw.soltemex.services.fireballs.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.tw.soltemex.R;
import com.tw.soltemex.domain.Sighting;
import com.tw.soltemex.util.CallbackAsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

public class SubmitSightingsTask extends CallbackAsyncTask<Sighting, Void, List<Sighting>, Void> {

    /**
     * Only controls whether the progress dialog is shown, and the request itself still runs on the
     * background thread.
     */
    private final boolean mSynchronous;
    private ProgressDialog mProgressDialog;

    public SubmitSightingsTask(Context context, boolean synchronous) {
        super(context);
        mSynchronous = synchronous;
    }

    @Override
    protected void onPreExecute() {
        if (mSynchronous) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(mContext.getString(R.string.sighting_saving_message));
            mProgressDialog.show();
        }
    }

    @Override
    protected List<Sighting> doInBackground(Sighting... sightings) {
        Log.i(getClass().getName(), "Submitting sighting(s)");
        // Writes the submitter ID into the caller's Sighting objects before the request is built,
        // so the ID is part of the posted JSON.
        appendSubmitterUidTo(sightings);
        try {
            return fireballsService().syncSightings(requestBodyFrom(sightings)).get("sightings");
        } catch(RetrofitError e) {
            if(e.isNetworkError()) {
                return null;
            } else {
                Log.e(getClass().getName(), e.toString());
                throw(e);
            }
        }
    }

    private void appendSubmitterUidTo(Sighting[] sightings) {
        for(Sighting sighting: sightings) {
            sighting.submitterUid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    /**
     * Wraps the array so the body takes the shape {"sightings": [...]}.
     */
    private Map<String, Object> requestBodyFrom(Sighting[] sightings) {
        Map<String, Object> requestBody = new HashMap<String, Object>();
        requestBody.put("sightings", sightings);
        return requestBody;
    }

    @Override
    protected void onPostExecute(List<Sighting> sightings) {
        // The dialog is null when not synchronous, and it is dismissed before the callbacks run.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Unlike the fetch tasks, an empty list is treated as a failure here.
        if (sightings == null || sightings.isEmpty()) {
            handleError(null);

        } else {
            handleSuccess(sightings);
        }
    }
}
