/*
 * Stand-in for AndEngine's ExpireParticleInitializer: keeps the lifetime in seconds new particles
 * would get.
 */
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;

public class ExpireParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
    private float mLifeTime;

    public ExpireParticleInitializer(float pLifeTime) {
        mLifeTime = pLifeTime;
    }

    public void setLifeTime(float pLifeTime) {
        mLifeTime = pLifeTime;
    }
}
