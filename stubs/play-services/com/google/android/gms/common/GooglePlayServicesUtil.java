package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil: the services are always present
 * (their maps are the stand-in in com.google.android.gms.maps), so the availability check answers
 * ConnectionResult.SUCCESS; getErrorDialog builds a plain dialog naming the status code.
 */
public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here, and the context is ignored, unlike the library, which checks the
        // services installed on the device.
        return ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (status " + errorCode + ")")
                .create();
    }
}
