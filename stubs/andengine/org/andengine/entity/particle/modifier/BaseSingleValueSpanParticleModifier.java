/*
 * Stand-in for AndEngine's BaseSingleValueSpanParticleModifier: moves one value of a particle
 * from mFromValue to mToValue while the particle's life is between mFromTime and mToTime
 * (seconds). The stand-in makes no particles; the span is kept and can be read back.
 */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

public abstract class BaseSingleValueSpanParticleModifier<T extends IEntity> implements IParticleModifier<T> {
    protected float mFromTime, mToTime;
    protected float mFromValue, mToValue;

    public BaseSingleValueSpanParticleModifier(float pFromTime, float pToTime, float pFromValue, float pToValue) {
        mFromTime = pFromTime;
        mToTime = pToTime;
        mFromValue = pFromValue;
        mToValue = pToValue;
    }

    /**
     * Never called here; AndEngine's onInitializeParticle calls it with mFromValue for each new
     * particle.
     */
    protected abstract void onSetInitialValue(Particle<T> pParticle, float pValue);

    protected abstract void onSetValue(Particle<T> pParticle, float pPercentageDone, float pValue);

    public void onUpdateParticle(Particle<T> pParticle) {
        float lifeTime = pParticle.getLifeTime();
        if (lifeTime >= mFromTime && lifeTime <= mToTime) {
            float percentageDone = (lifeTime - mFromTime) / (mToTime - mFromTime);
            onSetValue(pParticle, percentageDone, mFromValue + (mToValue - mFromValue) * percentageDone);
        }
    }

    public float getFromValue() {
        return mFromValue;
    }

    public float getToValue() {
        return mToValue;
    }
}
