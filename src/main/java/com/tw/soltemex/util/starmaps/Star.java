/*
 * Catalogue entry for one star: identifiers, names, magnitude, colour index and a fixed celestial
 * position, plus its own mutable sky and screen points that projection code writes results into.
 */
package com.tw.soltemex.util.starmaps;

public class Star {
    public final Integer starId;
    public final String bayerFlamsteed;
    public final String properName;
    public final CelestialPoint celestial;
    public final Double magnitude;
    public final Double colorIndex;

    public SkyPoint sky = new SkyPoint();
    public ScreenPoint screen = new ScreenPoint();

    public Star(Integer starId, String bayerFlamsteed, String properName, Double rightAscension, Double declination, Double magnitude, Double colorIndex) {
        super();
        this.starId = starId;
        this.bayerFlamsteed = bayerFlamsteed;
        this.properName = properName;
        // Right ascension and declination are unboxed here, so null values throw.
        celestial = new CelestialPoint(rightAscension, declination);
        this.magnitude = magnitude;
        this.colorIndex = colorIndex;
    }
}
