/*
 * Adapts the callback-style AndEngine game lifecycle to plain synchronous hooks. Subclasses load
 * resources and return a scene, and each callback is signalled as soon as its hook returns;
 * population finishes at once with nothing added.
 */
package com.tw.soltemex.activities.andengine;

import java.io.IOException;

import org.andengine.entity.scene.Scene;
import org.andengine.ui.IGameInterface;

public abstract class SimpleBaseGameFragment extends RoboBaseGameFragment {

	@Override
	public final void onCreateResources(
			final IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws IOException {
		// If this throws, the finished callback below is never reached and the IOException
		// propagates to the caller.
		this.onCreateResources();
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public final void onCreateScene(
			final IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) {
		final Scene scene = this.onCreateScene();
		pOnCreateSceneCallback.onCreateSceneFinished(scene);
	}

	@Override
	public final void onPopulateScene(final Scene pScene,
			final IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	protected abstract void onCreateResources() throws IOException;

	protected abstract Scene onCreateScene();

}
