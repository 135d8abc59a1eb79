/*
 * Stand-in for AndEngine's TextureOptions: how a texture would be filtered (nothing draws).
 */
package org.andengine.opengl.texture;

/**
 * In AndEngine a class with many more constants.
 */
public enum TextureOptions {
    BILINEAR_PREMULTIPLYALPHA
}
