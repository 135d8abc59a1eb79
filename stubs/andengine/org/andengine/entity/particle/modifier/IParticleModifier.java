/*
 * Stand-in for AndEngine's IParticleModifier: changes live particles of a particle system over
 * their life. The stand-in makes no particles, so it only marks the modifiers a system keeps.
 */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;

/**
 * AndEngine's declares onUpdateParticle; this one declares nothing.
 */
public interface IParticleModifier<T extends IEntity> {
}
