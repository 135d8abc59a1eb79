package com.tw.soltemex.util.starmaps;

/**
 ** A sky point in world space coordinates (POJO).
 */

public class WorldPoint {
    /**
     * Filled by StarMapCalculations.projectSkyPointToWorldPoint; unit length only after
     * normalizeWorldPoint.
     */
    public double x;
    public double y;
    public double z;
}
