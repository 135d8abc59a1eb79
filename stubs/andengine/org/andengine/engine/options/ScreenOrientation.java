/*
 * Stand-in for AndEngine's ScreenOrientation: the orientation an engine asks for.
 */
package org.andengine.engine.options;

public enum ScreenOrientation {
    /**
     * AndEngine also has LANDSCAPE_FIXED, LANDSCAPE_SENSOR and PORTRAIT_FIXED.
     */
    PORTRAIT_SENSOR
}
