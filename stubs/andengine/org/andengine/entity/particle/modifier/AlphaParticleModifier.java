/*
 * Stand-in for AndEngine's AlphaParticleModifier: a particle's alpha over a span of its life.
 */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

public class AlphaParticleModifier<T extends IEntity> extends BaseSingleValueSpanParticleModifier<T> {

    public AlphaParticleModifier(float pFromTime, float pToTime, float pFromAlpha, float pToAlpha) {
        super(pFromTime, pToTime, pFromAlpha, pToAlpha);
    }

    public void reset(float pFromAlpha, float pToAlpha, float pFromTime, float pToTime) {
        mFromValue = pFromAlpha;
        mToValue = pToAlpha;
        mFromTime = pFromTime;
        mToTime = pToTime;
    }

    @Override
    protected void onSetInitialValue(Particle<T> pParticle, float pAlpha) {
        pParticle.getEntity().setAlpha(pAlpha);
    }

    @Override
    protected void onSetValue(Particle<T> pParticle, float pPercentageDone, float pAlpha) {
        pParticle.getEntity().setAlpha(pAlpha);
    }
}
