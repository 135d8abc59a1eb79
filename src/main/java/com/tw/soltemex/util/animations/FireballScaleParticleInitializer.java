/*
 * Scale initializer that also stores each particle's chosen scale in its entity user data, where
 * FireballScaleParticleModifier reads it back. updateValues rewrites the inherited range, so only
 * particles made after the call see it.
 */
package com.tw.soltemex.util.animations;

import org.andengine.entity.Entity;
import org.andengine.entity.particle.Particle;
import org.andengine.entity.particle.initializer.ScaleParticleInitializer;

public class FireballScaleParticleInitializer extends ScaleParticleInitializer<Entity> {
	
	public FireballScaleParticleInitializer(float pScale) {
		super(pScale);
	}
	
	public FireballScaleParticleInitializer(float pMinScale, float pMaxScale) {
		super(pMinScale, pMaxScale);
	}
	
	@Override
	protected void onInitializeParticle(Particle<Entity> pParticle, float pScale) {
		super.onInitializeParticle(pParticle, pScale);
		pParticle.getEntity().setUserData(pScale);
	}
	
	public void updateValue(float pScale) {
		updateValues(pScale, pScale);
	}
	
	/**
	 * Does not touch particles already alive.
	 */
	public void updateValues(float pMinScale, float pMaxScale) {
		this.mMinValue = pMinScale;
		this.mMaxValue = pMaxScale;
	}
}
