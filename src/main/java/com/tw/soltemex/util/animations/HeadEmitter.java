package com.tw.soltemex.util.animations;

import com.tw.soltemex.domain.Sighting;

import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * The bright head. It grows in, holds, then fades out, with an optional swell and collapse at the
 * flare time.
 */
public class HeadEmitter extends FireballEmitter {

	private float mLife = 0.3f;

	private boolean mWillFlare = false;
	private float mFlareTime = 0f;

	// These are the particle sizes for the animation.
	private final float PRE_FLARE_SIZE = 0.2f;
	private final float FLARE_SIZE = 2.25f;
	private final float POST_FLARE_SIZE = 0.05f;

	public HeadEmitter(Sighting sighting, FireballAnimation fireballAnimation, ITextureRegion particleTextureRegion) {
		super(sighting, fireballAnimation, particleTextureRegion);
	}

	public void setFlareTime(float flareTime) {
		this.mFlareTime = flareTime;
		// Any call turns the flare on, including a flare time of 0.
		this.mWillFlare = true;
	}

	@Override
	protected float particleLifespanAt(float percentComplete) {
		return (float) Math.min(mSighting.duration, mLife);
	}

	@Override
	protected float particleSizeVarianceAt(float percentComplete) {
		// The variance widens the range of starting scales, so during the swell new particles get
		// mixed sizes up to about the flare size.
		if (mWillFlare) {
			// Before pre-flare "swell"
			if (percentComplete < (mFlareTime - 0.1)) return 0;
			// Pre-flare "swell"
			if (percentComplete < mFlareTime) return quadraticEaseOutValueAt(percentComplete, 0f, mFlareTime - 0.1f, FLARE_SIZE, mFlareTime);
			// Post-flare "collapse"
			if (percentComplete < (mFlareTime + 0.3f)) return quadraticEaseOutValueAt(percentComplete, FLARE_SIZE, mFlareTime, 0f, mFlareTime + 0.3f);
		}

		return 0;
	}
	
	@Override
	protected float particleSizeAt(float percentComplete) {
		// Ease in to a certain size.
		if (percentComplete < 0.2) return quadraticEaseInValueAt(percentComplete, 0f, 0f, PRE_FLARE_SIZE, 0.2f);

		// If the particle will flare, do not do that weird "ease out" stuff, I'll manage the values myself.
		if (mWillFlare) {
			// Ease in, plateau, ease out, shrink, stay that crazy small :-).
			if (percentComplete < (mFlareTime - 0.1)) return PRE_FLARE_SIZE;
			// Example: a flare time of 0.45 swells from 0.35 to 0.45, collapses to 0.05 by 0.55,
			// holds until 0.8, then fades to 0 at 1.
			if (percentComplete < mFlareTime) return quadraticEaseInValueAt(percentComplete, PRE_FLARE_SIZE, mFlareTime - 0.1f, FLARE_SIZE, mFlareTime);
			if (percentComplete < (mFlareTime + 0.1)) return quadraticEaseOutValueAt(percentComplete, FLARE_SIZE, mFlareTime, POST_FLARE_SIZE, mFlareTime + 0.1f);
			if (percentComplete < 0.8) return POST_FLARE_SIZE;
			
			return quadraticEaseOutValueAt(percentComplete, POST_FLARE_SIZE, 0.8f, 0f, 1f);

		} else {
			// Without a flare the head holds its size until 0.6, then fades to 0 at 1.
			if (percentComplete < 0.6) return PRE_FLARE_SIZE;
			return quadraticEaseOutValueAt(percentComplete, PRE_FLARE_SIZE, 0.6f, 0f, 1f);
		}
	}
}
