/*
 * Stand-in for AndEngine's IParticleInitializer: sets up each new particle of a particle system.
 * The stand-in makes no particles, so it only marks the initialisers a system keeps.
 */
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;

/**
 * AndEngine's declares onInitializeParticle; this one declares nothing.
 */
public interface IParticleInitializer<T extends IEntity> {
}
