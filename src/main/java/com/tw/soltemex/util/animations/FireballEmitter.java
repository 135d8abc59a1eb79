/*
 * Base for one stream of fireball particles, sent out from a point that moves along a straight
 * path. The constructor builds a sprite particle system with additive blending.
 * updateStartAndEndFrom stores the path, adds the shared modifiers and the lifespan, scale and
 * rotation initializers, and registers a per-frame handler. Each frame the handler turns elapsed
 * time into a fraction of the sighting duration, asks the overridable hooks for lifespan, size,
 * size variance and position, and moves the emitter. After a one-second pause it starts again.
 */
package com.tw.soltemex.util.animations;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.tw.soltemex.domain.Sighting;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.particle.ParticleSystem;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.BlendFunctionParticleInitializer;
import org.andengine.entity.particle.initializer.ExpireParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;
import org.andengine.opengl.texture.region.ITextureRegion;

public abstract class FireballEmitter implements IFireballEmitter {

	protected ParticleSystem mParticleSystem;
    /**
     * A single point source; the update handler moves its centre every frame.
     */
    protected final PointParticleEmitter mEmitter = new PointParticleEmitter(0, 0);

	protected PointF mStartPoint = new PointF(0,0);
	protected PointF mEndPoint = new PointF(0,0);

	protected final Sighting mSighting;
	protected final FireballAnimation mAnimation;

	protected final ITextureRegion mParticleTextureRegion;
	private ExpireParticleInitializer<Entity> mLifespanInitializer;

	private float mTotalSecondsElapsed = 0f;
	/**
	 * Pause held at the end point before elapsed time resets and the animation replays.
	 */
	private float REPLAY_DELAY_IN_SECONDS = 1.0f;

	protected FireballScaleParticleInitializer mScaleInitializer;

	public FireballEmitter(Sighting sighting, FireballAnimation fireballAnimation, ITextureRegion particleTextureRegion) {
		this.mSighting = sighting;
		this.mAnimation = fireballAnimation;
		this.mParticleTextureRegion = particleTextureRegion;

		setupParticleSystem();
	}

	@Override
	public ParticleSystem<Entity> getParticleSystem() {
		return mParticleSystem;
	}

	@Override
	public void updateStartAndEndFrom(PointF start, PointF end) {
		mStartPoint = start;
		mEndPoint   = end;

		setupModifiers();

		mTotalSecondsElapsed = 0f;

		registerForUpdates();
	}
	
	/**
	 * Runs from the base constructor, before any subclass constructor body, so overrides must not
	 * use subclass fields.
	 */
	protected void setupParticleSystem() {
		// Sends out between 65 and 100 particles a second, with at most 200 alive at once.
		mParticleSystem = new SpriteParticleSystem(
				mEmitter,
				65, 100, 200,
				mParticleTextureRegion, mAnimation.getEngine().getVertexBufferObjectManager());

		// GL_ONE as destination gives additive blending, so overlapping particles add up brighter.
		mParticleSystem.addParticleInitializer(new BlendFunctionParticleInitializer<Entity>(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE));
	}

	private void setupModifiers() {
		for (IParticleModifier<Entity> modifier : mAnimation.getStandardModifiers())
			mParticleSystem.addParticleModifier(modifier);

		addLifespanInitializer();
		addScaleInitializer();
		addRotationInitializer();
	}
	
	private void addScaleInitializer() {
		mScaleInitializer = new FireballScaleParticleInitializer(1.0f);
		mParticleSystem.addParticleInitializer(mScaleInitializer);
	}
	
	private void addLifespanInitializer() {
		// The 1 s lifetime is only a first value; the update handler sets it every frame from
		// particleLifespanAt.
		mLifespanInitializer = new ExpireParticleInitializer<Entity>(1f);
		mParticleSystem.addParticleInitializer(mLifespanInitializer);
	}
	
	private void addRotationInitializer() {
		// Computed once per setup, so every particle shares the same angle along the path.
		// Example: start (100,0) and end (0,0) give atan2(0, 100) = 0, plus 180, which is 180
		// degrees.
		double angle = Math.toDegrees(Math.atan2(elevationDiff(), azimuthDiff()))+180;
		mParticleSystem.addParticleInitializer(new RotationParticleInitializer<Entity>((float) angle));
	}
	
	protected float particleLifespanAt(float percentComplete) {
		return (float) Math.min(mSighting.duration, 0.4);
	}
	
	protected float particleSizeVarianceAt(float percentComplete) {
		return 0;
	}
	
	protected float particleSizeAt(float percentComplete) {
		return 1f;
	}

	/**
	 * Straight-line interpolation. Example: start (0,0), end (100,50) and 0.5 give (50,25).
	 */
	protected PointF emitterPositionAt(float percentComplete) {
		float dx = this.mEndPoint.x - this.mStartPoint.x;
		float dy = this.mEndPoint.y - this.mStartPoint.y;

		float x = this.mStartPoint.x + (dx * percentComplete);
		float y = this.mStartPoint.y + (dy * percentComplete);

		return new PointF(x,y);
	}
	
	private void registerForUpdates() {
		mParticleSystem.registerUpdateHandler(new IUpdateHandler()
		{
			@Override
			public void reset() {}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				mTotalSecondsElapsed += pSecondsElapsed;
				
				// Example: a duration of 2 s after 1.5 s gives 0.75. During the replay pause the
				// value is held at 1, so the emitter stays at the end point. A zero duration gives
				// 1 or NaN.
				float percentageComplete = (float) Math.min(mTotalSecondsElapsed / mSighting.duration, 1.0);
				
				mLifespanInitializer.setLifeTime(particleLifespanAt(percentageComplete));

				float currentParticleSize = particleSizeAt(percentageComplete);
				float sizeVariance = particleSizeVarianceAt(percentageComplete);
				// Each new particle gets a random scale between size minus variance and size plus
				// variance; a variance of zero fixes it at size.
				mScaleInitializer.updateValues(currentParticleSize - sizeVariance, currentParticleSize + sizeVariance);
				
				PointF newPosition = emitterPositionAt(percentageComplete);
                mEmitter.setCenter(newPosition.x, newPosition.y);

                // Example: with a duration of 2 s, time resets to zero once it passes 3 s, and the
                // emitter jumps back to the start point.
                if (mTotalSecondsElapsed > (mSighting.duration + REPLAY_DELAY_IN_SECONDS)) {
                	mTotalSecondsElapsed = 0;
                }
			}
		});
	}

	/**
	 * from and duration are the times where easing starts and ends; start and to are the values
	 * there. Example: value 0.1, start 0, from 0, to 0.2, duration 0.2 gives e = 0.5 and v = 0.25,
	 * so 0.05. Values outside the span are clamped.
	 */
	protected float quadraticEaseInValueAt(float value, float start, float from, float to, float duration) {
		float percentageComplete = (value - from) / (duration - from);
		if (percentageComplete < 0) return start;
		if (percentageComplete > 1) return to;

		// Ease in: (e^2) * (to - start) + start, written as a weighted blend of start and to.
		float v = (percentageComplete * percentageComplete);
		return ((1 - v) * start) + (v * to);
	}

	/**
	 * Same example eased out: v = -(0.5 * -1.5) = 0.75, so 0.15. It moves faster at first and
	 * slows near the end.
	 */
	protected float quadraticEaseOutValueAt(float value, float start, float from, float to, float duration) {
		float percentageComplete = (value - from) / (duration - from);
		if (percentageComplete < 0) return start;
		if (percentageComplete > 1) return to;

		// Ease out: -(e(e-2)) * (to - start) + start, written as a weighted blend of start and to.
		float v = -(percentageComplete * (percentageComplete - 2));
		return ((1 - v) * start) + (v * to);
	}

	/**
	 * x is start minus end and y is end minus start; addRotationInitializer depends on these
	 * signs.
	 */
	protected double azimuthDiff() {
		return mStartPoint.x - mEndPoint.x;
	}

	protected double elevationDiff() {
		return mEndPoint.y - mStartPoint.y;
	}

}
