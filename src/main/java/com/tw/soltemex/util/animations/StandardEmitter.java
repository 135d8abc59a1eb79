/*
 * Fireball emitter for standard sightings whose particles flash large at birth and then shrink
 * away, with lifespans capped at 0.7 seconds, or at the sighting's duration if that is shorter.
 */
package com.tw.soltemex.util.animations;

import com.tw.soltemex.domain.Sighting;

import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.opengl.texture.region.ITextureRegion;

public class StandardEmitter extends FireballEmitter {
    private static float LIFE = 0.7f;

    public StandardEmitter(Sighting sighting, FireballAnimation animation, ITextureRegion textureRegion) {
        super(sighting, animation, textureRegion);
    }

    @Override
    protected void setupParticleSystem() {
        super.setupParticleSystem();
        // Scale runs from 2.5 to 2.0 during the first 0.01 s, then the next modifier restarts at
        // 1.5, so each particle pops large before shrinking to 0.05 by 0.7 s.
        mParticleSystem.addParticleModifier(new ScaleParticleModifier<>(0.0f, 0.01f, 2.5f, 2.0f));
        mParticleSystem.addParticleModifier(new ScaleParticleModifier<>(0.01f, LIFE, 1.5f, 0.05f));
    }

    @Override
    protected float particleLifespanAt(float progress) {
        return (float) Math.min(mSighting.duration.doubleValue(), LIFE);
    }
}
