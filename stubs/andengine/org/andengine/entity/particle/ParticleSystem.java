/*
 * Stand-in for AndEngine's ParticleSystem: an entity that keeps its emitter, rates, initialisers
 * and modifiers and runs its update handlers on each tick. No particles are made.
 */
package org.andengine.entity.particle;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;

import java.util.ArrayList;
import java.util.List;

public class ParticleSystem<T extends IEntity> extends Entity {
    private final PointParticleEmitter mParticleEmitter;
    private final float mRateMinimum, mRateMaximum;
    private final int mParticlesMaximum;
    private final List<IParticleInitializer<T>> mParticleInitializers = new ArrayList<IParticleInitializer<T>>();
    private final List<IParticleModifier<T>> mParticleModifiers = new ArrayList<IParticleModifier<T>>();

    /**
     * AndEngine's constructor also takes an IEntityFactory and accepts any IParticleEmitter; this
     * one has no factory and takes only a point emitter.
     */
    public ParticleSystem(PointParticleEmitter pParticleEmitter, float pRateMinimum, float pRateMaximum, int pParticlesMaximum) {
        mParticleEmitter = pParticleEmitter;
        mRateMinimum = pRateMinimum;
        mRateMaximum = pRateMaximum;
        mParticlesMaximum = pParticlesMaximum;
    }

    public void addParticleInitializer(IParticleInitializer<T> pParticleInitializer) {
        mParticleInitializers.add(pParticleInitializer);
    }

    public void addParticleModifier(IParticleModifier<T> pParticleModifier) {
        mParticleModifiers.add(pParticleModifier);
    }
}
