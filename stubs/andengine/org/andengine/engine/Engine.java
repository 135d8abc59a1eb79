/*
 * Stand-in for AndEngine's Engine: keeps its options, camera, scene and texture manager. Nothing
 * draws. While started it ticks on the main looper about 60 times a second; each tick (also
 * callable as onUpdate) runs the work queued with runOnUpdateThread, then the scene's update
 * handlers and those of its children.
 */
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import java.util.ArrayList;
import java.util.List;

public class Engine {
    private static final long TICK_MILLIS = 16;

    private final EngineOptions mEngineOptions;
    private final TextureManager mTextureManager = new TextureManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final List<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
    /**
     * Ticks run on the main looper here, while AndEngine's Engine runs its updates on its own
     * UpdateThread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Scene mScene;
    private boolean mRunning;
    private long mLastTickMillis;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // Elapsed time passes as float seconds here; AndEngine's Engine.onUpdate takes the
            // elapsed nanoseconds as a long.
            onUpdate((now - mLastTickMillis) / 1000f);
            mLastTickMillis = now;
            mHandler.postDelayed(this, TICK_MILLIS);
        }
    };

    public Engine(EngineOptions pEngineOptions) {
        mEngineOptions = pEngineOptions;
    }

    public EngineOptions getEngineOptions() {
        return mEngineOptions;
    }

    public Camera getCamera() {
        return mEngineOptions.getCamera();
    }

    public TextureManager getTextureManager() {
        return mTextureManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mVertexBufferObjectManager;
    }

    public Scene getScene() {
        return mScene;
    }

    public void setScene(Scene pScene) {
        mScene = pScene;
    }

    public void runOnUpdateThread(Runnable pRunnable) {
        synchronized (mUpdateThreadRunnables) {
            mUpdateThreadRunnables.add(pRunnable);
        }
    }

    public synchronized void start() {
        if (!mRunning) {
            mRunning = true;
            mLastTickMillis = SystemClock.uptimeMillis();
            mHandler.postDelayed(mTick, TICK_MILLIS);
        }
    }

    public synchronized void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    /** One engine tick of pSecondsElapsed seconds. */
    public void onUpdate(float pSecondsElapsed) {
        List<Runnable> queued;
        synchronized (mUpdateThreadRunnables) {
            queued = new ArrayList<Runnable>(mUpdateThreadRunnables);
            mUpdateThreadRunnables.clear();
        }
        for (Runnable runnable : queued) {
            runnable.run();
        }
        // AndEngine's tick also updates the camera and the engine's own update handlers; here only
        // queued work and the scene run.
        if (mScene != null) {
            mScene.onUpdate(pSecondsElapsed);
        }
    }
}
