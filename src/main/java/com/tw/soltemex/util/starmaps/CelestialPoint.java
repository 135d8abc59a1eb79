/*
 * Fixed pair of right ascension and declination; the Double arguments are unboxed, so a null
 * throws NullPointerException.
 */
package com.tw.soltemex.util.starmaps;

public class CelestialPoint {
    public final double rightAscension;
    public final double declination;

    public CelestialPoint(Double rightAscension, Double declination) {
        super();
        this.rightAscension = rightAscension;
        this.declination = declination;
    }
}
