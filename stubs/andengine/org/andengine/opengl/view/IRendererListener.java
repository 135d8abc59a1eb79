/*
 * Stand-in for AndEngine's IRendererListener: told by a RenderSurfaceView when its surface is
 * created and what size it has.
 */
package org.andengine.opengl.view;

public interface IRendererListener {
    /**
     * AndEngine's callbacks also take a GLState.
     */
    void onSurfaceCreated();

    void onSurfaceChanged(int pWidth, int pHeight);
}
