package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult: the status code that
 * GooglePlayServicesUtil.isGooglePlayServicesAvailable answers when the services are usable.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
