/*
 * Smoothed device orientation in degrees: updateFrom blends each valid sensor reading into the
 * stored azimuth, elevation and tilt with weight BLEND_FACTOR, and skips NaN or infinite
 * components.
 */
package com.tw.soltemex.util.starmaps;

public class Orientation {
    public double azimuth = 0;
    public double elevation = 0;
    public double tilt = 0;

    public void updateFrom(Orientation sensorOrientation) {
        if (StarMapCalculations.isValidNumber(sensorOrientation.elevation)) {
            elevation = elevation * (1.0 - StarMapConstants.BLEND_FACTOR) + sensorOrientation.elevation * StarMapConstants.BLEND_FACTOR;
        }
        if (StarMapCalculations.isValidNumber(sensorOrientation.azimuth)) {
            // Shifts the reading by 360 so the blend goes the short way round, which changes the
            // caller's sensorOrientation. For example, with a stored 350, a reading of 10 becomes
            // 370 and the blend gives 354.
            if (sensorOrientation.azimuth - azimuth > 180) {
                sensorOrientation.azimuth -= 360;
            }
            if (azimuth - sensorOrientation.azimuth > 180) {
                sensorOrientation.azimuth += 360;
            }
            azimuth = azimuth * (1.0 - StarMapConstants.BLEND_FACTOR) + sensorOrientation.azimuth * StarMapConstants.BLEND_FACTOR;
            // Wraps the blended azimuth back into 0–360; for example, 362 becomes 2.
            if (azimuth < 0) {
                azimuth += 360;
            }
            if (azimuth > 360) {
                azimuth -= 360;
            }
        }
        if (StarMapCalculations.isValidNumber(sensorOrientation.tilt)) {
            tilt = tilt * (1.0 - StarMapConstants.BLEND_FACTOR) + sensorOrientation.tilt * StarMapConstants.BLEND_FACTOR;
        }
    }
}
