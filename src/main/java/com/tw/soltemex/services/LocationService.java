/*
 * Supplies device position to registered listeners from a shared singleton. Registering first
 * takes the best cached fix from every provider. It asks for GPS updates only when that fix is
 * missing, less accurate than 10 m or older than five minutes, and then pushes the cached fix to
 * listeners at once. Incoming GPS fixes replace the stored best fix only when betterLocationThan
 * accepts them. Updates stop once the fix is accurate enough or the last listener leaves.
 */
package com.tw.soltemex.services;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class LocationService implements LocationListener {

    private static final long MAX_TIME_OFFSET = 5 * 60 * 1000; // 5 min before a cached location counts as stale
    /**
     * Accuracy threshold in metres, compared with Location.getAccuracy().
     */
    private static float DESIRED_ACCURACY = 10;

    public interface ILocationListener {
        public void onLocationChanged(double latitude, double longitude, double altitude);
    }

    @Inject
    LocationManager mLocationManager;

    private Location mBestKnownLocation;
    private final List<ILocationListener> mListeners = new ArrayList<ILocationListener>();


    public void registerListener(ILocationListener listener) {
        mBestKnownLocation = bestKnownLastLocation();
        if (mBestKnownLocation == null || mBestKnownLocation.getAccuracy() > DESIRED_ACCURACY || mBestKnownLocation.getTime() < System.currentTimeMillis() - MAX_TIME_OFFSET) {
            registerForLocationUpdates();
        }
        mListeners.add(listener);
        // The new listener is added first, so it receives the cached fix here, and so does every
        // listener already present.
        if (mBestKnownLocation != null) {
            updateListenersWith(mBestKnownLocation.getLatitude(), mBestKnownLocation.getLongitude(), mBestKnownLocation.getAltitude());
        }
    }

    public void unregisterListener(ILocationListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            unregisterForLocationUpdates();
        }
    }

    public void cancel() {
        // Iterates over a copy because unregisterListener removes from mListeners, which would
        // break a loop over the live list.
        for (ILocationListener listener : new ArrayList<ILocationListener>(mListeners)) {
            unregisterListener(listener);
        }
    }

    private void registerForLocationUpdates() {
        // Requests fixes at most every 100 ms and only after at least 5 m of movement, from GPS
        // alone.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 5, this);
    }

    private void unregisterForLocationUpdates() {
        mLocationManager.removeUpdates(this);
    }

    /**
     * Keeps the best non-null last-known fix across all providers, or returns null when none has
     * one.
     */
    private Location bestKnownLastLocation() {
        Location bestResult = null;
        List<String> matchingProviders = mLocationManager.getAllProviders();
        for (String provider : matchingProviders) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null && betterLocationThan(bestResult, location)) {
                bestResult = location;
            }
        }
        return bestResult;
    }

    /**
     * Returns true when there is no current fix, when the new one is more accurate, or when the
     * current one is over five minutes old. For example, a current fix at 20 m that is one minute
     * old loses to a new fix at 8 m. A stale current fix loses even to a less accurate new one.
     */
    private boolean betterLocationThan(Location here, Location there) {
        return here == null ||
                there.getAccuracy() < here.getAccuracy() ||
                here.getTime() < System.currentTimeMillis() - MAX_TIME_OFFSET;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        if (betterLocationThan(mBestKnownLocation, newLocation)) {
            mBestKnownLocation = newLocation;
            updateListenersWith(newLocation.getLatitude(), newLocation.getLongitude(), newLocation.getAltitude());
        }
        // mBestKnownLocation is non-null here because betterLocationThan accepts any fix when it
        // is null.
        if (withinDesiredAccuracy(mBestKnownLocation)) {
            unregisterForLocationUpdates();
        }
    }

    private boolean withinDesiredAccuracy(Location location) {
        return location.getAccuracy() <= DESIRED_ACCURACY;
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        // Not used
    }

    @Override
    public void onProviderEnabled(String s) {
        // Not used
    }

    @Override
    public void onProviderDisabled(String s) {
        // Not used
    }

    private void updateListenersWith(double latitude, double longitude, double altitude) {
        for (ILocationListener listener : mListeners) {
            listener.onLocationChanged(latitude, longitude, altitude);
        }
    }
}
