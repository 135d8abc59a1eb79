/*
 * Stand-in for AndEngine's ScaleParticleInitializer: keeps the range of starting scales for new
 * particles; a particle initialised with a scale takes it on its entity. The stand-in makes no
 * particles.
 */
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

public class ScaleParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
    protected float mMinValue;
    protected float mMaxValue;

    public ScaleParticleInitializer(float pScale) {
        this(pScale, pScale);
    }

    public ScaleParticleInitializer(float pMinScale, float pMaxScale) {
        mMinValue = pMinScale;
        mMaxValue = pMaxScale;
    }

    protected void onInitializeParticle(Particle<T> pParticle, float pScale) {
        pParticle.getEntity().setScale(pScale);
    }

    public float getMinValue() {
        return mMinValue;
    }

    public float getMaxValue() {
        return mMaxValue;
    }
}
