/*
 * Gives meteor sightings a short-lived fireball particle: the base particle system is kept and a
 * scale modifier shrinks each particle from 0.95 to 0.05 over its first 0.4 seconds.
 */
package com.tw.soltemex.util.animations;

import com.tw.soltemex.domain.Sighting;

import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.opengl.texture.region.ITextureRegion;

public class MeteorEmitter extends FireballEmitter {
    private static float LIFE = 0.4f;

    public MeteorEmitter(Sighting sighting, FireballAnimation animation, ITextureRegion textureRegion) {
        super(sighting, animation, textureRegion);
    }

    @Override
    protected void setupParticleSystem() {
        super.setupParticleSystem();
        mParticleSystem.addParticleModifier(new ScaleParticleModifier<>(0.0f, LIFE, 0.95f, 0.05f));
    }

    @Override
    protected float particleLifespanAt(float progress) {
        // The lifespan is the same at every progress: a sighting lasting 0.25 s gives 0.25, and
        // one lasting 3 s is capped at LIFE, 0.4.
        return (float) Math.min(mSighting.duration.doubleValue(), LIFE);
    }
}
