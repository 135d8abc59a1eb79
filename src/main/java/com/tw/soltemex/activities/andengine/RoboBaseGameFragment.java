/*
 * Starts the game as a chain of callbacks. The first onSurfaceCreated calls onCreateResources; its
 * finished callback calls onCreateScene; that callback sets the scene on the engine and calls
 * onPopulateScene; the last callback marks the game created and posts onResumeGame to the UI
 * thread. onResume and onPause start and stop the engine every time, but pass resume and pause to
 * the game only once that chain has finished.
 */
package com.tw.soltemex.activities.andengine;

import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.view.IRendererListener;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;

import roboguice.activity.RoboFragmentActivity;

/**
 * A RoboGuice-injected support activity that runs an AndEngine game. The engine is made from
 * onCreateEngineOptions() in onCreate, after the content view is set and injected; the game is
 * created when the render surface is first reported, and resumed on the UI thread.
 */
public abstract class RoboBaseGameFragment extends RoboFragmentActivity implements IGameInterface, IRendererListener {
	private static final String TAG = RoboBaseGameFragment.class.getName();

	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;

	/**
	 * Set once and never reset, so a surface recreated after a pause does not rebuild resources or
	 * the scene.
	 */
	private boolean mCreateGameCalled;
	/**
	 * False until the scene is populated; while false, onResume and onPause skip the game
	 * callbacks.
	 */
	private boolean mGameCreated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mEngine = new Engine(onCreateEngineOptions());

		// Runs after the engine exists, so the subclass can pass mEngine to setRenderer.
		onSetContentView();
	}

	/**
	 * Puts the injected RenderSurfaceView into mRenderSurfaceView and calls
	 * setRenderer(mEngine, this) on it.
	 */
	protected abstract void onSetContentView();

	@Override
	protected synchronized void onResume() {
		super.onResume();

		// The engine starts before onResumeGame, so a resumed game runs on a live engine.
		mEngine.start();
		if (mGameCreated) {
			onResumeGame();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mGameCreated) {
			onPauseGame();
		}
		// The game is paused before the engine stops, the reverse of the order in onResume.
		mEngine.stop();
	}

	@Override
	public synchronized void onSurfaceCreated() {
		if (!mCreateGameCalled) {
			mCreateGameCalled = true;
			onCreateGame();
		}
	}

	@Override
	public void onSurfaceChanged(int pWidth, int pHeight) {
		// Nothing is drawn, so a new surface size needs no work.
	}

	private void onCreateGame() {
		final OnPopulateSceneCallback onPopulateSceneCallback = new OnPopulateSceneCallback() {
			@Override
			public void onPopulateSceneFinished() {
				mGameCreated = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onResumeGame();
					}
				});
			}
		};

		final OnCreateSceneCallback onCreateSceneCallback = new OnCreateSceneCallback() {
			@Override
			public void onCreateSceneFinished(Scene pScene) {
				mEngine.setScene(pScene);
				onPopulateScene(pScene, onPopulateSceneCallback);
			}
		};

		final OnCreateResourcesCallback onCreateResourcesCallback = new OnCreateResourcesCallback() {
			@Override
			public void onCreateResourcesFinished() {
				onCreateScene(onCreateSceneCallback);
			}
		};

		try {
			onCreateResources(onCreateResourcesCallback);
		} catch (IOException e) {
			// An IOException ends the chain: no scene is set, mGameCreated stays false and the
			// game is never resumed.
			Log.e(TAG, "Could not create the game's resources", e);
		}
	}

	@Override
	public synchronized void onResumeGame() {
	}

	@Override
	public void onPauseGame() {
	}
}
