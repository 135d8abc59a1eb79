/*
 * Stand-in for AndEngine's RenderOptions: holds the surface config request.
 */
package org.andengine.engine.options;

public class RenderOptions {
    private final ConfigChooserOptions mConfigChooserOptions = new ConfigChooserOptions();

    public ConfigChooserOptions getConfigChooserOptions() {
        return mConfigChooserOptions;
    }
}
