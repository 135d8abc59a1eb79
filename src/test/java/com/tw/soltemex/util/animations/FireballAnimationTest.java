/*
 * Drives FireballAnimation and its particle emitters through a real AndEngine Engine, advancing
 * time by calling Engine.onUpdate directly instead of running a render loop. setUp builds the
 * scene, sets it on the engine and sets the path from (0, 0) to mEnd, and emitter() gives extra
 * emitters the same path and attaches them to that scene. With the default one-second path, each
 * 0.25 s tick covers a quarter of it. The tests read the package-visible mEmitter and
 * mScaleInitializer fields to check positions and starting scales.
 */
package com.tw.soltemex.util.animations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.tw.soltemex.domain.Sighting;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.scene.Scene;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FireballAnimationTest {
    private final Sighting mSighting = new Sighting();
    private Engine mEngine;
    private FireballAnimation mAnimation;
    private Scene mScene;
    /**
     * Not final: one test sets a new end before calling emitter(), which only affects emitters
     * created afterwards. The default (100, 40) gives steps of 25 and 10 per quarter of the path.
     */
    private PointF mEnd = new PointF(100, 40);

    @Before
    public void setUp() throws Exception {
        mEngine = new Engine(new EngineOptions(false, ScreenOrientation.PORTRAIT_SENSOR, new FillResolutionPolicy(), new Camera(0, 0, 480, 320)));
        mAnimation = new FireballAnimation(RuntimeEnvironment.getApplication(), mEngine);
        mScene = mAnimation.createScene();
        mEngine.setScene(mScene);
        mAnimation.setStartAndEndPointsTo(new PointF(0, 0), mEnd);
    }

    @Test
    public void eachShapeReplacesTheEmittersOnTheNextTick() {
        mSighting.fragments = 3;
        // Indexed by ordinal, so these counts depend on the declared order of the five FlareShape
        // values.
        int[] emitters = { 1, 2, 2, 2, 5 };
        for (Sighting.FlareShape shape : Sighting.FlareShape.values()) {
            mSighting.flareShape = shape;
            mAnimation.setSighting(mSighting, 300, 200);
            // The emitters are replaced on the engine's next update, so a tick of zero time is
            // enough to see the change.
            mEngine.onUpdate(0f);
            assertEquals(shape.name(), emitters[shape.ordinal()], mScene.getChildCount());
        }
        // The camera width afterwards is 300, the first size passed to setSighting.
        assertEquals(300f, mEngine.getCamera().getWidth(), 0f);

        mSighting.fragments = 0;
        mAnimation.setShape(Sighting.FlareShape.shape5);
        mEngine.onUpdate(0f);
        // shape5 gave 5 emitters with 3 fragments and gives 2 with none, so the extra 3 follow the
        // fragment count.
        assertEquals(2, mScene.getChildCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void brightnessMapsItsPlaceInTheListOntoTheAlpha() {
        // The first standard modifier is taken to be the alpha modifier.
        AlphaParticleModifier<Entity> alpha = (AlphaParticleModifier<Entity>) mAnimation.getStandardModifiers().get(0);
        // The expected alphas follow (3 - b) * 0.999 / 18, capped at 1. For example, b = 2 gives
        // 1/18 of 0.999 and b = -15 gives 0.999. At b = -16 the formula would give about 1.054,
        // and 1 is expected; b = 3 gives 0.
        float[][] cases = { { 2, 0.999f / 18 }, { -5, 8 * 0.999f / 18 }, { -15, 0.999f }, { -16, 1f }, { 3, 0f } };
        for (float[] c : cases) {
            mAnimation.setBrightness((int) c[0]);
            assertEquals("brightness " + (int) c[0], c[1], alpha.getFromValue(), 1e-6f);
            // From and to are equal, so a particle's alpha does not change over its life.
            assertEquals(c[1], alpha.getToValue(), 1e-6f);
        }
    }

    @Test
    public void headFlaresAtItsFlareTimeAndMovesAlongThePathThenReplays() {
        HeadEmitter head = emitter(new HeadEmitter(mSighting, mAnimation, null));
        // A flare at 0.45 of the path first shows at the 0.5 tick, as a wide scale range around
        // 0.6 whose minimum goes negative.
        head.setFlareTime(0.45f);
        HeadEmitter plain = emitter(new HeadEmitter(mSighting, mAnimation, null));
        // Starting scales (min, max) at 0.25, 0.5, 0.75 and 1 of a one-second path.
        float[][] flared = { { 0.2f, 0.2f }, { 0.6f - 1.5625f, 0.6f + 1.5625f }, { 0.05f, 0.05f }, { 0f, 0f } };
        float[] unflared = { 0.2f, 0.2f, 0.078125f, 0f };
        for (int tick = 0; tick < 4; tick++) {
            mEngine.onUpdate(0.25f);
            assertScale(flared[tick][0], flared[tick][1], head);
            assertScale(unflared[tick], unflared[tick], plain);
            // The x and y positions grow linearly to the end point: 25 and 10 per quarter second.
            assertEquals(25f * (tick + 1), head.mEmitter.getCenterX(), 1e-4f);
            assertEquals(10f * (tick + 1), head.mEmitter.getCenterY(), 1e-4f);
        }
        // A one-second pause at the path's end, then the path starts again.
        for (int tick = 0; tick < 6; tick++) {
            mEngine.onUpdate(0.25f);
            if (tick < 5) {
                assertEquals(100f, head.mEmitter.getCenterX(), 1e-4f);
                assertEquals(40f, head.mEmitter.getCenterY(), 1e-4f);
            }
        }
        assertScale(0.2f, 0.2f, head);
        assertEquals(25f, head.mEmitter.getCenterX(), 1e-4f);
    }

    @Test
    public void trailHalvesAfterItsFlare() {
        TrailEmitter flared = emitter(new TrailEmitter(mSighting, mAnimation, null));
        flared.setFlareTime(0.45f);
        TrailEmitter plain = emitter(new TrailEmitter(mSighting, mAnimation, null, 1.5f));
        // After the flare at 0.45, the trail's size drops from 2 to 1 and stays there until the
        // end, where it is 0.
        float[] flaredSizes = { 2f, 1f, 1f, 0f };
        float[] plainSizes = { 2f, 2f, 0.78125f, 0f };
        for (int tick = 0; tick < 4; tick++) {
            mEngine.onUpdate(0.25f);
            assertScale(flaredSizes[tick], flaredSizes[tick], flared);
            assertScale(plainSizes[tick], plainSizes[tick], plain);
        }
    }

    @Test
    public void fragmentsDriftOffThePathLagBehindAndAreGoneAtTheEnd() {
        // A horizontal path, so any sideways drift shows up in y alone.
        mEnd = new PointF(1000, 0);
        // Repeated with a fresh fragment each time; each is detached at the end of its pass so the
        // scene does not accumulate them.
        for (int i = 0; i < 20; i++) {
            FragmentEmitter fragment = emitter(new FragmentEmitter(mSighting, mAnimation, null));
            mEngine.onUpdate(0.5f);
            float halfwayDrift = fragment.mEmitter.getCenterY();
            mEngine.onUpdate(0.5f);
            float endDrift = fragment.mEmitter.getCenterY();
            // Sideways only by its drift (at most 20 px per duration), which grows along the path.
            assertTrue(Math.abs(endDrift) <= 26f && Math.abs(endDrift) >= Math.abs(halfwayDrift));
            // Halfway and end drift have the same sign, or one is zero, so the fragment stays on
            // one side of the path.
            assertTrue(halfwayDrift * endDrift >= 0);
            // Drag pulls it back along the path, behind the path's end.
            assertTrue(fragment.mEmitter.getCenterX() < 1000f);
            assertScale(0f, 0f, fragment);
            mScene.detachChild(fragment.getParticleSystem());
        }
    }

    /**
     * Generic so the test gets the same instance back typed as its subclass.
     */
    private <T extends FireballEmitter> T emitter(T emitter) {
        emitter.updateStartAndEndFrom(new PointF(0, 0), mEnd);
        mScene.attachChild(emitter.getParticleSystem());
        return emitter;
    }

    private static void assertScale(float min, float max, FireballEmitter emitter) {
        assertEquals(min, emitter.mScaleInitializer.getMinValue(), 1e-4f);
        assertEquals(max, emitter.mScaleInitializer.getMaxValue(), 1e-4f);
    }
}
