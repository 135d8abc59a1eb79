/*
 * Stand-in for AndEngine's TextureRegionFactory: makes a region covering a whole texture.
 */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;

public class TextureRegionFactory {

    public static ITextureRegion extractFromTexture(AssetBitmapTexture pTexture) {
        return new TextureRegion(pTexture);
    }

    private static class TextureRegion implements ITextureRegion {
        private final AssetBitmapTexture mTexture;

        TextureRegion(AssetBitmapTexture pTexture) {
            mTexture = pTexture;
        }
    }
}
