/*
 * Emitter for a single fragment that breaks off the fireball. Each one picks random values for
 * when it appears and disappears within the run, its size, its drift and its drag, so fragments
 * differ from one another. It also shrinks each of its particles to zero over mLife seconds.
 */
package com.tw.soltemex.util.animations;

import android.graphics.PointF;

import com.tw.soltemex.domain.Sighting;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.region.ITextureRegion;

public class FragmentEmitter extends FireballEmitter {

	private final float mLife = 0.45f;
	private final float mAppearAtTime, mDisappearAtTime;
	private final float mFragmentSize;
	private final float mDriftVelocityX, mDriftVelocityY;
	private final float mDragAcceleration;

	public FragmentEmitter(Sighting sighting, FireballAnimation fireballAnimation, ITextureRegion particleTextureRegion) {
		super(sighting, fireballAnimation, particleTextureRegion);

		// Can be negative, so some fragments are visible from the start.
		this.mAppearAtTime    = randomInRange(-0.3f, 0.3f);
		// Always at least 0.4 after appearing; the latest appear time of 0.3 still leaves room
		// below 1.
		this.mDisappearAtTime = randomInRange(this.mAppearAtTime + 0.4f, 1f);

		this.mFragmentSize    = randomInRange(0.2f, 0.6f);

		this.mDriftVelocityX = randomInRange(-30f, 30f);
		this.mDriftVelocityY = randomInRange(-20f, 20f);

		// Always negative, so drag pulls the fragment back against the direction of the path.
		this.mDragAcceleration = randomInRange(-1.3f, -0.2f);

		this.mParticleSystem.addParticleModifier(new FireballScaleParticleModifier<Entity>(0f, mLife));
	}
	
	@Override
	protected float particleLifespanAt(float percentComplete) {
		return (float) Math.min(mSighting.duration, mLife);
	}

	@Override
	protected float particleSizeAt(float percentComplete) {
		// The delay for the fragment: not visible.
		if (percentComplete > mDisappearAtTime || percentComplete < mAppearAtTime) return 0f;
		
		// Fragments ease in quickly and then sloooowly ease out.
		if (percentComplete < (mAppearAtTime + 0.05)) return (float) (Math.random() * mFragmentSize * 2);
		
		return quadraticEaseInValueAt(percentComplete, mFragmentSize, mAppearAtTime + 0.05f, 0, mDisappearAtTime);
	}

	@Override
	protected PointF emitterPositionAt(float percentComplete) {		
		float dx = this.mEndPoint.x - this.mStartPoint.x;
		float dy = this.mEndPoint.y - this.mStartPoint.y;

		float x = this.mStartPoint.x + (dx * percentComplete);
		float y = this.mStartPoint.y + (dy * percentComplete);

		// But wait! The fragments have a little bit of velocity, so the y,x needs to be updated to account for the fragment's distance from the trajectory.
		float percentCompleteForFragment = Math.max(0, percentComplete - mAppearAtTime);
		x += mDriftVelocityX * percentCompleteForFragment;
		y += mDriftVelocityY * percentCompleteForFragment;

		// Now: account for drag.
		x += 0.5 * mDragAcceleration * dx * Math.pow(percentCompleteForFragment, 2);
		y += 0.5 * mDragAcceleration * dy * Math.pow(percentCompleteForFragment, 2);

		return new PointF(x,y);
	}

	private float randomInRange(float min, float max) {
		return (float) ((Math.random() * (max - min)) + min);
	}
}
