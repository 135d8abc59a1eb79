/*
 * Stand-in for AndEngine's ConfigChooserOptions: keeps the requested channel and buffer sizes of
 * the surface config (nothing draws, so no config is chosen from them).
 */
package org.andengine.engine.options;

public class ConfigChooserOptions {
    private int mRequestedRedSize, mRequestedGreenSize, mRequestedBlueSize, mRequestedAlphaSize;
    private int mRequestedDepthSize, mRequestedStencilSize;

    public void setRequestedRedSize(int pRequestedRedSize) {
        mRequestedRedSize = pRequestedRedSize;
    }

    public void setRequestedGreenSize(int pRequestedGreenSize) {
        mRequestedGreenSize = pRequestedGreenSize;
    }

    public void setRequestedBlueSize(int pRequestedBlueSize) {
        mRequestedBlueSize = pRequestedBlueSize;
    }

    public void setRequestedAlphaSize(int pRequestedAlphaSize) {
        mRequestedAlphaSize = pRequestedAlphaSize;
    }

    public void setRequestedDepthSize(int pRequestedDepthSize) {
        mRequestedDepthSize = pRequestedDepthSize;
    }

    public void setRequestedStencilSize(int pRequestedStencilSize) {
        mRequestedStencilSize = pRequestedStencilSize;
    }
}
