/*
 * Stand-in for AndEngine's Entity: keeps children and update handlers; each tick runs its own
 * handlers, then updates its children. Nothing draws.
 */
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;

import java.util.ArrayList;
import java.util.List;

public class Entity implements IEntity {
    private final List<IEntity> mChildren = new ArrayList<IEntity>();
    private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
    private float mScale = 1f;
    private float mAlpha = 1f;
    private Object mUserData;

    public void attachChild(IEntity pEntity) {
        // No parent check here; AndEngine throws IllegalStateException when the child already has
        // a parent.
        mChildren.add(pEntity);
    }

    public boolean detachChild(IEntity pEntity) {
        return mChildren.remove(pEntity);
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        for (IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
            updateHandler.onUpdate(pSecondsElapsed);
        }
        for (IEntity child : new ArrayList<IEntity>(mChildren)) {
            child.onUpdate(pSecondsElapsed);
        }
    }

    @Override
    public void setScale(float pScale) {
        mScale = pScale;
    }

    @Override
    public void setAlpha(float pAlpha) {
        mAlpha = pAlpha;
    }

    @Override
    public void setUserData(Object pUserData) {
        mUserData = pUserData;
    }

    @Override
    public Object getUserData() {
        return mUserData;
    }
}
