/*
 * Stand-in for AndEngine's PointParticleEmitter: the point particles would be emitted from.
 */
package org.andengine.entity.particle.emitter;

public class PointParticleEmitter {
    private float mCenterX, mCenterY;

    public PointParticleEmitter(float pCenterX, float pCenterY) {
        setCenter(pCenterX, pCenterY);
    }

    public void setCenter(float pCenterX, float pCenterY) {
        mCenterX = pCenterX;
        mCenterY = pCenterY;
    }

    public float getCenterX() {
        return mCenterX;
    }

    public float getCenterY() {
        return mCenterY;
    }
}
