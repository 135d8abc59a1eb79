/*
 * Stand-in for AndEngine's Scene: the root entity an engine updates on each tick; keeps its
 * background. Nothing draws.
 */
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;

public class Scene extends Entity {
    private Background mBackground;

    public void setBackground(Background pBackground) {
        mBackground = pBackground;
    }
}
