/*
 * Stand-in for AndEngine's ITextureRegion: the part of a texture a sprite would show.
 */
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
}
