/*
 * Stand-in for AndEngine's Particle: one particle's entity and the seconds it has lived. The
 * stand-in makes no particles, so this type only carries the initialiser and modifier hooks.
 */
package org.andengine.entity.particle;

import org.andengine.entity.IEntity;

public class Particle<T extends IEntity> {
    private T mEntity;
    private float mLifeTime;

    /**
     * Always null here; AndEngine's particle holds its entity.
     */
    public T getEntity() {
        return mEntity;
    }

    public float getLifeTime() {
        return mLifeTime;
    }
}
