/*
 * Instance form of the sky-to-screen projection, with the same math as StarMapCalculations but its
 * own scratch vectors, so separate calculators do not share intermediates and each can project
 * independently.
 */
package com.tw.soltemex.util.starmaps;

public class StarMapCalculator {
    public final Vector3 s = Vector3.of(0, 0, 0);
    public final Vector3 sSquared = Vector3.of(0, 0, 0);
    public final Vector3 toScreenPlane = Vector3.of(0, 0, 0);
    public final Vector3 inScreenPlane = Vector3.of(0, 0, 0);

    /**
     * Writes (0.5, 0.5) for a point straight ahead along projection.l and (-1, -1) for one at or
     * behind the viewer; a sky point whose trig cache is unfilled is refreshed first.
     */
    public void projectSkyToScreen(ScreenProjection projection, SkyPoint sky, ScreenPoint screen) {
        if (sky.spaz == 0) {
            sky.calculateAngles();
        }

        s.set(sky.cpel * sky.cpaz, sky.spel, sky.cpel * sky.spaz);
        s.square(sSquared);
        double sSquaredSum = sSquared.sum();

        double dot = projection.l.dotProduct(s);
        if (dot <= 0.0) {
            screen.x = -1;
            screen.y = -1;
        } else {
            // Dividing d by the component along l scales the direction onto the screen plane; for
            // example, dot 0.5 with d 20 puts the point 40 units out.
            double ds = projection.d / dot;
            double normalizer = ds / Math.sqrt(sSquaredSum);

            s.scalarMultiplyAndAdd(normalizer, 0, toScreenPlane);

            projection.c.subtract(toScreenPlane, inScreenPlane);
            double dr = inScreenPlane.dotProduct(projection.r);
            double du = inScreenPlane.dotProduct(projection.u);
            double drtilt = projection.tiltCos * dr + projection.tiltSin * du;
            double dutilt = -dr * projection.tiltSin + projection.tiltCos * du;

            // Offsets equal to the screen width or height move x to 0 or y to 1, away from the
            // centre value of 0.5.
            screen.x = 1.0 - 0.5 * (1.0 + drtilt / projection.screenWidthInCm);
            screen.y = 1.0 - 0.5 * (1.0 - dutilt / projection.screenHeightInCm);
        }
    }

}
