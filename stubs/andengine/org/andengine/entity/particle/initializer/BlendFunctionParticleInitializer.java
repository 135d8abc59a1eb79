/*
 * Stand-in for AndEngine's BlendFunctionParticleInitializer: keeps the GL blend factors new
 * particles would be drawn with (nothing draws).
 */
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;

public class BlendFunctionParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
    private final int mBlendFunctionSource, mBlendFunctionDestination;

    public BlendFunctionParticleInitializer(int pBlendFunctionSource, int pBlendFunctionDestination) {
        mBlendFunctionSource = pBlendFunctionSource;
        mBlendFunctionDestination = pBlendFunctionDestination;
    }
}
