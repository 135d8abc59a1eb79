/*
 * Stand-in for AndEngine's IEntity: something in a scene that is updated on each engine tick and
 * keeps its scale, alpha and user data (nothing draws).
 */
package org.andengine.entity;

public interface IEntity {
    void onUpdate(float pSecondsElapsed);

    void setScale(float pScale);

    void setAlpha(float pAlpha);

    void setUserData(Object pUserData);

    Object getUserData();
}
