/*
 * Stand-in for AndEngine's IGameInterface: the steps of a game's life that its activity
 * implements. Each creation step reports itself finished through its callback.
 */
package org.andengine.ui;

import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;

import java.io.IOException;

public interface IGameInterface {
    EngineOptions onCreateEngineOptions();

    void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws IOException;

    void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback);

    void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback);

    /**
     * AndEngine's interface also has onGameCreated, onGameDestroyed, onReloadResources and
     * onDestroyResources.
     */
    void onResumeGame();

    void onPauseGame();

    interface OnCreateResourcesCallback {
        void onCreateResourcesFinished();
    }

    interface OnCreateSceneCallback {
        void onCreateSceneFinished(Scene pScene);
    }

    interface OnPopulateSceneCallback {
        void onPopulateSceneFinished();
    }
}
