/*
 * Horizon position in radians with cached cosines and sines. set() refreshes the cache, but the
 * no-argument constructor and direct field writes leave it stale until calculateAngles is called.
 */
package com.tw.soltemex.util.starmaps;

public class SkyPoint {
    public double azimuth;
    public double elevation;
    public double cpaz;
    public double spaz;
    public double cpel;
    public double spel;

    public SkyPoint() {}
    
    public SkyPoint(double azimuth, double elevation) {
        set(azimuth, elevation);
    }

    public void set(double azimuth, double elevation) {
        this.azimuth = azimuth;
        this.elevation = elevation;
        calculateAngles();
    }
    
    public void calculateAngles() {
        cpaz = Math.cos(azimuth);
        spaz = Math.sin(azimuth);
        cpel = Math.cos(elevation);
        spel = Math.sin(elevation);
    }
}
