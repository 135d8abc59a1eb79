/*
 * Stand-in for AndEngine's IUpdateHandler: work an entity runs on every engine tick.
 */
package org.andengine.engine.handler;

public interface IUpdateHandler {
    void onUpdate(float pSecondsElapsed);

    void reset();
}
