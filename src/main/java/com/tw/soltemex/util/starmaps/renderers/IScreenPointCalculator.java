/*
 * Declares setting up with stars and a projection, then projecting their sky points to screen.
 */
package com.tw.soltemex.util.starmaps.renderers;

import com.tw.soltemex.util.starmaps.ScreenProjection;
import com.tw.soltemex.util.starmaps.Star;

import java.util.List;

public interface IScreenPointCalculator
{
    public void setupWith(List<Star> stars, ScreenProjection projection);
    public void projectSkyPointsToScreen();
}
