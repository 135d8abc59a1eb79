/*
 * The contract FireballAnimation needs to attach, detach and place an emitter.
 */
package com.tw.soltemex.util.animations;

import android.graphics.PointF;

import org.andengine.entity.particle.ParticleSystem;

public interface IFireballEmitter {
	@SuppressWarnings("rawtypes")
	ParticleSystem getParticleSystem();
	void updateStartAndEndFrom(PointF startPoint, PointF endPoint);
}
