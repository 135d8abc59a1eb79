/*
 * Stand-in for AndEngine's Camera: keeps the visible area (position and size). Nothing draws.
 */
package org.andengine.engine.camera;

public class Camera {
    private float mX, mY, mWidth, mHeight;

    public Camera(float pX, float pY, float pWidth, float pHeight) {
        set(pX, pY, pWidth, pHeight);
    }

    public void set(float pX, float pY, float pWidth, float pHeight) {
        mX = pX;
        mY = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }
}
