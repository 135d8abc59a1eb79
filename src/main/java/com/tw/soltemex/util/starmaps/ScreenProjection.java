/*
 * Viewing frame for star-map projection, rebuilt by updateFrom from an orientation and the screen
 * size. l is the unit look direction, u and r are unit up and right vectors perpendicular to it,
 * and c is set from l and the viewing distance. Tilt is stored in radians along with its sine and
 * cosine, so each projected point reuses them.
 */
package com.tw.soltemex.util.starmaps;

public class ScreenProjection {
    public Vector3 l;
    public Vector3 u;
    public Vector3 r;
    public Vector3 c;

    public double tilt;
    public double tiltSin;
    public double tiltCos;
    public double screenWidthInCm;
    public double screenHeightInCm;
    public double distanceFromScreen;
    /**
     * d holds the same value as distanceFromScreen; projectSkyToScreen reads d.
     */
    public double d;

    public ScreenProjection() {
        l = Vector3.of(0, 0, 0);
        u = Vector3.of(0, 0, 0);
        r = Vector3.of(0, 0, 0);
        c = Vector3.of(0, 0, 0);
    }

    public void updateFrom(Orientation orientation, double screenWidth, double screenHeight, double distanceFromScreen) {
        double caz = Math.cos(Math.toRadians(orientation.azimuth));
        double saz = Math.sin(Math.toRadians(orientation.azimuth));
        double cal = Math.cos(Math.toRadians(orientation.elevation));
        double sal = Math.sin(Math.toRadians(orientation.elevation));

        // Azimuth 0 and elevation 0 give l = (1, 0, 0), u = (0, 1, 0) and r = (0, 0, 1).
        l.set(cal * caz, sal, cal * saz);
        u.set(-sal * caz, cal, -sal * saz);
        r.set(-saz, 0, caz);
        d = distanceFromScreen;
        screenWidthInCm = screenWidth;
        screenHeightInCm = screenHeight;
        this.distanceFromScreen = distanceFromScreen;
        tilt = Math.toRadians(orientation.tilt);
        tiltSin = Math.sin(tilt);
        tiltCos = Math.cos(tilt);
        // c is derived from the new look direction, so it must come after l is set.
        l.scalarMultiplyAndAdd(distanceFromScreen, 0, c);
    }
}
