/*
 * Particle modifier that shrinks each particle linearly from its own starting scale down to zero
 * between two lifetimes. The starting scale comes from the entity user data that
 * FireballScaleParticleInitializer writes; the span values given to the base class are not used.
 */
package com.tw.soltemex.util.animations;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;
import org.andengine.entity.particle.modifier.BaseSingleValueSpanParticleModifier;
import org.andengine.util.modifier.ease.EaseLinear;

public class FireballScaleParticleModifier<T extends IEntity> extends BaseSingleValueSpanParticleModifier<T> {
    private final float mFromTime;
    private final float mToTime;
    private final float mDuration;
    
    private final EaseLinear mEaseFunction;
    
    public FireballScaleParticleModifier(final float pFromTime, final float pToTime) {
    	super(pFromTime, pToTime, 0f, 0f);

        this.mFromTime = pFromTime;
        this.mToTime = pToTime;
        this.mDuration = this.mToTime - this.mFromTime;
        
        this.mEaseFunction = EaseLinear.getInstance();
    }
    
    @Override
    protected void onSetInitialValue(final Particle<T> pParticle, final float pValue) {
        pParticle.getEntity().setScale(pValue);
    }

    @Override
    protected void onSetValue(final Particle<T> pParticle, final float pPercentageDone, final float pValue) {
        pParticle.getEntity().setScale(pValue);
    }

   @Override
    public void onUpdateParticle(final Particle<T> pParticle) {
	   // A particle with no stored scale is treated as scale 1.
	   if (pParticle.getEntity().getUserData() == null) {
		   pParticle.getEntity().setUserData(1f);
	   }
	   
    	float lifeTime = pParticle.getLifeTime();
        float thisParticlesStartSize = (Float) pParticle.getEntity().getUserData();

        // The bounds are strict, so nothing is set at exactly the start or end time. Example: span
        // 0 to 0.45, age 0.225 s and start 0.4 give 0.5 done, so scale 0.2.
        if(lifeTime > this.mFromTime && lifeTime < this.mToTime) {
            final float percentageDone = this.mEaseFunction.getPercentage(lifeTime - this.mFromTime, this.mDuration);
            onSetValue(pParticle, percentageDone, (1 - percentageDone) * thisParticlesStartSize);
        }
    }	
}
