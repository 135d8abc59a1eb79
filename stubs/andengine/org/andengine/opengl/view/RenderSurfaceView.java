/*
 * Stand-in for AndEngine's RenderSurfaceView: a SurfaceView that keeps the engine it renders.
 * Nothing draws. Once attached to a window (after its first layout), it reports the surface
 * created and its size to the listener given to setRenderer.
 */
package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.andengine.engine.Engine;

/**
 * AndEngine's extends GLSurfaceView and calls the listener from its GL thread; this one calls it
 * from a post on the UI thread.
 */
public class RenderSurfaceView extends SurfaceView {
    private Engine mEngine;
    private IRendererListener mRendererListener;

    public RenderSurfaceView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public void setRenderer(Engine pEngine, IRendererListener pRendererListener) {
        mEngine = pEngine;
        mRendererListener = pRendererListener;
    }

    public Engine getEngine() {
        return mEngine;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted, so it runs after the layout pass that follows the attach.
        post(new Runnable() {
            @Override
            public void run() {
                if (mRendererListener != null && isAttachedToWindow()) {
                    mRendererListener.onSurfaceCreated();
                    mRendererListener.onSurfaceChanged(getWidth(), getHeight());
                }
            }
        });
    }
}
