/*
 * A mutable holder whose set overwrites both coordinates at once, so one instance can be filled
 * again.
 */
package com.tw.soltemex.util.starmaps;

/**
 * A point on the screen in 0..1 units of its width and height; (-1, -1) marks a point off screen.
 */
public class ScreenPoint {
    public double x;
    public double y;

    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
