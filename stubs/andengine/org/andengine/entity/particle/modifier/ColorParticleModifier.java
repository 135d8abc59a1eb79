/*
 * Stand-in for AndEngine's ColorParticleModifier: keeps the span of a particle's red, green and
 * blue over its life (the stand-in makes no particles, so none is coloured).
 */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;

public class ColorParticleModifier<T extends IEntity> implements IParticleModifier<T> {
    private float mFromTime, mToTime;
    private float mFromRed, mToRed, mFromGreen, mToGreen, mFromBlue, mToBlue;

    public ColorParticleModifier(float pFromTime, float pToTime, float pFromRed, float pToRed,
            float pFromGreen, float pToGreen, float pFromBlue, float pToBlue) {
        reset(pFromRed, pToRed, pFromGreen, pToGreen, pFromBlue, pToBlue, pFromTime, pToTime);
    }

    public void reset(float pFromRed, float pToRed, float pFromGreen, float pToGreen,
            float pFromBlue, float pToBlue, float pFromTime, float pToTime) {
        mFromRed = pFromRed;
        mToRed = pToRed;
        mFromGreen = pFromGreen;
        mToGreen = pToGreen;
        mFromBlue = pFromBlue;
        mToBlue = pToBlue;
        mFromTime = pFromTime;
        mToTime = pToTime;
    }
}
