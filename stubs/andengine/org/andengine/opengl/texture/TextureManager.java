/*
 * Stand-in for AndEngine's TextureManager: keeps the textures that have been loaded.
 */
package org.andengine.opengl.texture;

import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;

import java.util.HashSet;
import java.util.Set;

public class TextureManager {
    private final Set<AssetBitmapTexture> mTexturesLoaded = new HashSet<AssetBitmapTexture>();

    /**
     * Returns nothing; AndEngine's returns a boolean.
     */
    public synchronized void loadTexture(AssetBitmapTexture pTexture) {
        mTexturesLoaded.add(pTexture);
    }
}
