/*
 * Stand-in for AndEngine's Color: red, green, blue and alpha from 0 to 1.
 */
package org.andengine.util.adt.color;

public class Color {
    /**
     * Only constant here; AndEngine also has WHITE, BLACK and others.
     */
    public static final Color TRANSPARENT = new Color(0f, 0f, 0f, 0f);

    private final float mRed, mGreen, mBlue, mAlpha;

    public Color(float pRed, float pGreen, float pBlue, float pAlpha) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
        mAlpha = pAlpha;
    }
}
