/*
 * Fireball emitter for trail sightings whose particle size follows the animation's progress,
 * optionally with a flare. Calling setFlareTime switches particleSizeAt from a steady fade to a
 * large-then-small profile split at the flare time. Particle lifespan is the sighting duration
 * capped at mLife, which also sets the end time of the scale modifier added at construction.
 */
package com.tw.soltemex.util.animations;

import com.tw.soltemex.domain.Sighting;

import org.andengine.opengl.texture.region.ITextureRegion;

public class TrailEmitter extends FireballEmitter {
    private float mLife = 1.0f;
    private boolean mWillFlare = false;
    private float mFlareTime = 0.0f;

    private final float PRE_FLARE_SIZE = 2.0f;
    private final float POST_FLARE_SIZE = 1.0f;

    public TrailEmitter(Sighting sighting, FireballAnimation animation, ITextureRegion textureRegion) {
        super(sighting, animation, textureRegion);
        mParticleSystem.addParticleModifier(new FireballScaleParticleModifier<>(0.0f, mLife));
    }

    public TrailEmitter(Sighting sighting, FireballAnimation animation, ITextureRegion textureRegion, float lifeSpan) {
        super(sighting, animation, textureRegion);
        // mLife must be assigned before the modifier is built, since the modifier takes its end
        // time from it; the other constructor leaves it at 1.0.
        mLife = lifeSpan;
        mParticleSystem.addParticleModifier(new FireballScaleParticleModifier<>(0.0f, mLife));
    }

    /**
     * The flare time is compared against progress in particleSizeAt; for example, 0.5 makes
     * particles drop to POST_FLARE_SIZE halfway through.
     */
    public void setFlareTime(float flareTime) {
        mFlareTime = flareTime;
        mWillFlare = true;
    }

    @Override
    protected float particleLifespanAt(float progress) {
        return (float) Math.min(mSighting.duration.doubleValue(), mLife);
    }

    @Override
    protected float particleSizeAt(float progress) {
        float result = PRE_FLARE_SIZE;
        // The ease-in branch wins for progress under 0.2 even when a flare is set, so a flare time
        // below 0.2 takes effect only from 0.2.
        if (progress < 0.2) {
            result = quadraticEaseInValueAt(progress, 0.0f, 0.0f, PRE_FLARE_SIZE, 0.2f);
        } else if (mWillFlare) {
            if (progress < mFlareTime) {
                result = PRE_FLARE_SIZE;
            } else {
                // With flare time 0.5, progress 0.4 gives 2.0 and 0.6 gives 1.0; from 0.8 on, the
                // size is handed to quadraticEaseOutValueAt, starting at POST_FLARE_SIZE.
                result = progress < 0.8f ? POST_FLARE_SIZE : quadraticEaseOutValueAt(progress, POST_FLARE_SIZE, 0.8f, 0.0f, 1.0f);
            }
        } else {
            // Without a flare, the size stays at 2.0 until progress 0.6 and is then eased out from
            // PRE_FLARE_SIZE.
            result = (progress < 0.6) ? PRE_FLARE_SIZE : quadraticEaseOutValueAt(progress, PRE_FLARE_SIZE, 0.6f, 0.0f, 1.0f);
        }
        return result;
    }
}
