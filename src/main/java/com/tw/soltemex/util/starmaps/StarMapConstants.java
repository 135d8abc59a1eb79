/*
 * Tuning values shared by the star map: Orientation.updateFrom weights each new sensor reading by
 * BLEND_FACTOR, distances are in centimetres, and chevronForPoint uses the chevron sizes in
 * normalized screen units.
 */
package com.tw.soltemex.util.starmaps;

public class StarMapConstants {
    public static final double BLEND_FACTOR = 0.2;

    public static final double MAX_DISTANCE_FROM_SCREEN_CM = 20;

    public static final double MIN_DISTANCE_FROM_SCREEN_CM = 0;

    public static final double DEFAULT_DISTANCE_FROM_SCREEN_CM = 20;

    public static final float STAR_WIDTH = 16;

    public static final int DESIRED_FRAME_RATE = 60;

    public static final double TRAJECTORY_SEGMENTS = 10;

    public static final double SHOWER_HINT_SEGMENTS = 10;

    public static final double CHEVRON_LENGTH = 0.035;
    public static final double CHEVRON_WIDTH = 0.025;
}
