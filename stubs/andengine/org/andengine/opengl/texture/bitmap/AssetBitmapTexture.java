/*
 * Stand-in for AndEngine's AssetBitmapTexture: a texture from an image in the app's assets. It
 * opens the asset when made, so a missing graphic throws IOException; load() hands it to the
 * texture manager. Nothing is uploaded or drawn.
 */
package org.andengine.opengl.texture.bitmap;

import android.content.res.AssetManager;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapTexture {
    private final TextureManager mTextureManager;
    private final String mAssetPath;
    private final TextureOptions mTextureOptions;

    public AssetBitmapTexture(TextureManager pTextureManager, AssetManager pAssetManager, String pAssetPath, TextureOptions pTextureOptions) throws IOException {
        mTextureManager = pTextureManager;
        mAssetPath = pAssetPath;
        mTextureOptions = pTextureOptions;

        InputStream in = pAssetManager.open(pAssetPath);
        in.close();
    }

    public void load() {
        mTextureManager.loadTexture(this);
    }
}
