/*
 * Builds and runs a particle animation of a fireball for a Sighting in an AndEngine scene. The
 * constructor scales the particle textures to the screen height and loads them. createScene makes
 * a transparent scene and two modifiers, one for alpha and one for colour, that every emitter
 * shares. setSighting sets the camera, rebuilds the emitters for the flare shape, gives each one
 * the start and end points, and then resets the shared colour and brightness. The calls must come
 * in this order: constructor, createScene, setStartAndEndPointsTo, setSighting.
 */
package com.tw.soltemex.util.animations;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import com.tw.soltemex.domain.Sighting;
import com.tw.soltemex.util.FireballsConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ColorParticleModifier;
import org.andengine.entity.particle.modifier.IParticleModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.util.adt.color.Color;

public class FireballAnimation {
	private final Context mContext;
	private final Engine mEngine;
	
	private PointF mStartPoint, mEndPoint;
	/**
	 * Screen height divided by the reference height; loadResources reads it only to pick a texture
	 * size.
	 */
	private float mSizeMultiplier;
	
	/**
	 * Every emitter adds these same instances to its own particle system, so one reset in setColor
	 * or setBrightness changes all emitters at once.
	 */
	private List<IParticleModifier<Entity>> mStandardModifiers = new ArrayList<IParticleModifier<Entity>>();
	private AlphaParticleModifier<Entity> mBrightnessModifier;
	private ColorParticleModifier<Entity> mColorModifier;
	
	/**
	 * particle is used for heads and fragments, ellipse2 for trails, and ellipse4 for the single
	 * emitter of shape one.
	 */
	private ITextureRegion particle, ellipse2, ellipse4;
	
	private Scene mScene;
	private Sighting mSighting;
	
	/**
	 * Holds the emitters of the current shape; setShape replaces the whole set each time.
	 */
	private final List<IFireballEmitter> mFireballEmitters = new ArrayList<IFireballEmitter>();

	public FireballAnimation(Context context, Engine engine) throws IOException {
		this.mEngine  = engine;
		this.mContext = context;
		
		// Must run before loadResources, which reads mSizeMultiplier to choose the file suffix.
		calculateScreenDimensions();
		loadResources();
	}

	/**
	 * Different screen sizes require different sized particle textures.
	 */
	private void calculateScreenDimensions() {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int screenHeight = metrics.heightPixels;
		
		// Sizes are relative to a reference screen height of 1920 pixels.
		mSizeMultiplier = (float) (screenHeight / (double) FireballsConstants.REFERENCE_SCREEN_HEIGHT);
	}

	private void loadResources() throws IOException {
		String suffix = "";

		// Example: a multiplier of 0.4 picks _small and 0.6 picks _medium; 0.75 or more keeps the
		// empty suffix, so the full-size files are loaded.
		if (mSizeMultiplier <= 0.5f) suffix = "_small";
		if (mSizeMultiplier > 0.5f && mSizeMultiplier < 0.75f) suffix = "_medium";

		String particleGraphic        = "gfx/" + "particle"         + suffix + ".png";
		String particleEllipseGraphic2 = "gfx/" + "particle_ellipse2" + suffix + ".png";
		String particleEllipseGraphic4 = "gfx/" + "particle_ellipse4" + suffix + ".png";

		AssetBitmapTexture particleTexture        = new AssetBitmapTexture(this.mEngine.getTextureManager(), mContext.getAssets(), particleGraphic,         TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		AssetBitmapTexture particleTexture2 = new AssetBitmapTexture(this.mEngine.getTextureManager(), mContext.getAssets(), particleEllipseGraphic2, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		AssetBitmapTexture particleTexture4 = new AssetBitmapTexture(this.mEngine.getTextureManager(), mContext.getAssets(), particleEllipseGraphic4, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		this.particle       = TextureRegionFactory.extractFromTexture(particleTexture);
		this.ellipse2 = TextureRegionFactory.extractFromTexture(particleTexture2);
		this.ellipse4 = TextureRegionFactory.extractFromTexture(particleTexture4);

		// The regions are taken before upload; load hands each texture to the engine's texture
		// manager so the regions can be drawn.
		particleTexture.load();
		particleTexture2.load();
		particleTexture4.load();
	}

	public Scene createScene() {
		this.mScene = new Scene();
		this.mScene.setBackground(new Background(Color.TRANSPARENT));

		// Must run before setSighting, because setColor and setBrightness reset the modifiers made
		// here.
		setupModifiers();
		
		return mScene;
	}
	
	private void setupModifiers() {
		// Alpha starts fixed at 0.3; setBrightness later replaces it with equal from and to
		// values.
		mBrightnessModifier = 
				new AlphaParticleModifier<Entity>(0.0f, 1.0f, 0.3f, 0.3f);
		
		mColorModifier = 
				new ColorParticleModifier<Entity>(0.1f, 10.0f, 0.8f, 0.8f, 0.7f, 0.7f, 0.1f, 0.1f);
		
		mStandardModifiers.add(mBrightnessModifier);
		mStandardModifiers.add(mColorModifier);
	}

	/**
	 * Call this before setSighting: setShape passes these points to each new emitter, and each
	 * emitter computes its particle rotation from them at once.
	 */
	public void setStartAndEndPointsTo(PointF start, PointF end) {
		mStartPoint = start;
		mEndPoint = end;
	}
	
	public void setSighting(Sighting s, int width, int height) {
		mSighting = s;
		
		this.mEngine.getCamera().set(0.0f, 0.0f, width, height);
		
		// The shape goes first so the new emitters already hold the shared modifiers when the
		// colour and brightness resets below change them.
		setShape(s.flareShape);
		setColor(s.colorRed, s.colorGreen, s.colorBlue);
		setBrightness(s.brightness);
	}
	
	public void setColor(Double colorRed, Double colorGreen, Double colorBlue) {
		// Each channel gets the same from and to value, so a particle's colour stays constant over
		// its life.
		mColorModifier.reset(colorRed.floatValue(),    colorRed.floatValue(),
				             colorGreen.floatValue(),  colorGreen.floatValue(), 
				             colorBlue.floatValue(),   colorBlue.floatValue(), 0, 0);
	}

	public void setBrightness(int newBrightness) {
		// The animation brightness is a factor of the data brightness.
		float brightnessIndex = FireballsConstants.BRIGHTNESS_VALUES.indexOf(newBrightness) + 1;		
		// Brightness grows with the value's position in the list. Example: with five entries, the
		// third gives 3 / 5 * 0.999 = 0.5994. A value not in the list gets index -1 + 1 = 0, so
		// brightness is 0.
		float animationBrightness = (brightnessIndex / FireballsConstants.BRIGHTNESS_VALUES.size()) * 0.999f;
		// Any value below the last list entry overrides the result with full brightness 1.0.
		if (newBrightness < FireballsConstants.BRIGHTNESS_VALUES.get(FireballsConstants.BRIGHTNESS_VALUES.size() - 1)) animationBrightness = 1.0f;
		
		mBrightnessModifier.reset(animationBrightness, animationBrightness, 0f, 0f);
	}

	public void setShape(Sighting.FlareShape flareShape) {
		// Old emitters are removed first, so the new shape replaces them and is not added on top.
		clearFireballs();
		
		switch (flareShape) {
		case shape1: setShapeOne();   break;
		case shape2: setShapeTwo();   break;
		case shape3: setShapeThree(); break;
		case shape4: setShapeFour();  break;
		case shape5: setShapeFive();  break;
		}
		
		setStartAndEndPointsOn(mFireballEmitters);
	}
	
	private void setStartAndEndPointsOn(List<IFireballEmitter> fireballEmitters) {
		for (IFireballEmitter fireballEmitter : fireballEmitters)
			fireballEmitter.updateStartAndEndFrom(mStartPoint, mEndPoint);
	}
	
	private void clearFireballs() {
		// Copy the emitters so their particle systems can be detached later on the update thread.
		final List<IFireballEmitter> currentFireballs = new ArrayList<IFireballEmitter>(mFireballEmitters);
		
		// The list is cleared now, so emitters added right after this call are not detached; only
		// the copied old ones are.
		mFireballEmitters.clear();
	
		// Detaching on the update thread keeps the scene graph from changing while the engine
		// updates it. New emitters are attached at once on the caller's thread.
		mEngine.runOnUpdateThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Detach all of the previous particle systems.
				for (IFireballEmitter fireball : currentFireballs)
					mScene.detachChild(fireball.getParticleSystem());
			}
		});
	}
	
	private void setShapeOne() {
		// Shape one is one emitter using the larger ellipse texture, with no separate head.
		MeteorEmitter meteor = new MeteorEmitter(mSighting, this, ellipse4);
		mFireballEmitters.add(meteor);
		mScene.attachChild(meteor.getParticleSystem());
	}
	
	private void setShapeTwo() {		
		TrailEmitter trail = new TrailEmitter(mSighting, this, ellipse2, 1.5f);
		mFireballEmitters.add(trail);
		mScene.attachChild(trail.getParticleSystem());

		HeadEmitter head = new HeadEmitter(mSighting, this, particle);
		mFireballEmitters.add(head);
		mScene.attachChild(head.getParticleSystem());
	}
	
	private void setShapeThree() {
		// Flare time is a fraction of the sighting duration. Trail and head get the same value so
		// they flare at the same moment.
		float flareTime = 0.85f;
		TrailEmitter trail = new TrailEmitter(mSighting, this, ellipse2);
		trail.setFlareTime(flareTime);
		mFireballEmitters.add(trail);
		mScene.attachChild(trail.getParticleSystem());

		HeadEmitter head = new HeadEmitter(mSighting, this, particle);
		head.setFlareTime(flareTime);
		mFireballEmitters.add(head);
		mScene.attachChild(head.getParticleSystem());

	}

	private void setShapeFour() {
		// Same as shape three except the flare comes earlier, at 0.45 of the duration.
		float flareTime = 0.45f;
		TrailEmitter trail = new TrailEmitter(mSighting, this, ellipse2);
		trail.setFlareTime(flareTime);
		mFireballEmitters.add(trail);
		mScene.attachChild(trail.getParticleSystem());

		HeadEmitter head = new HeadEmitter(mSighting, this, particle);
		head.setFlareTime(flareTime);
		mFireballEmitters.add(head);
		mScene.attachChild(head.getParticleSystem());
	}
	
	private void setShapeFive() {
		TrailEmitter trail = new TrailEmitter(mSighting, this, ellipse2);
		mFireballEmitters.add(trail);
		mScene.attachChild(trail.getParticleSystem());
		
		HeadEmitter head = new HeadEmitter(mSighting, this, particle);
		mFireballEmitters.add(head);
		mScene.attachChild(head.getParticleSystem());
		
		// Adds one fragment emitter per fragment. Zero or fewer adds none, leaving a plain trail
		// and head.
		for (int i = 0; i < mSighting.fragments; i++) {
			FragmentEmitter fragment = new FragmentEmitter(mSighting, this, particle);
			mFireballEmitters.add(fragment);
			mScene.attachChild(fragment.getParticleSystem());
		}
	}

	/**
	 * Returns the live list, not a copy. Each emitter adds these entries to its own particle
	 * system when it gets its points.
	 */
	public List<IParticleModifier<Entity>> getStandardModifiers() {
		return mStandardModifiers;
	}

	public Engine getEngine() {
		return mEngine;
	}
}
