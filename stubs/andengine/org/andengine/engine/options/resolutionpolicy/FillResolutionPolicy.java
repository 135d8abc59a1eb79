/*
 * Stand-in for AndEngine's FillResolutionPolicy: the camera's area is stretched over the whole
 * surface. Nothing draws, so the policy has nothing to compute.
 */
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy {
}
