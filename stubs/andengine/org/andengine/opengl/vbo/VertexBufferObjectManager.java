/*
 * Stand-in for AndEngine's VertexBufferObjectManager: the engine's owner of vertex buffers.
 * Nothing draws, so it holds none.
 */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
