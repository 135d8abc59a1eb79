/*
 * Stand-in for AndEngine's ScaleParticleModifier: a particle's scale over a span of its life.
 */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

public class ScaleParticleModifier<T extends IEntity> extends BaseSingleValueSpanParticleModifier<T> {

    public ScaleParticleModifier(float pFromTime, float pToTime, float pFromScale, float pToScale) {
        super(pFromTime, pToTime, pFromScale, pToScale);
    }

    @Override
    protected void onSetInitialValue(Particle<T> pParticle, float pScale) {
        pParticle.getEntity().setScale(pScale);
    }

    @Override
    protected void onSetValue(Particle<T> pParticle, float pPercentageDone, float pScale) {
        pParticle.getEntity().setScale(pScale);
    }
}
