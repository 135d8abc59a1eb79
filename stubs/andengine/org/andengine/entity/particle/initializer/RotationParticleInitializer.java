/*
 * Stand-in for AndEngine's RotationParticleInitializer: keeps the rotation in degrees new
 * particles would get.
 */
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;

public class RotationParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
    private final float mRotation;

    public RotationParticleInitializer(float pRotation) {
        mRotation = pRotation;
    }
}
