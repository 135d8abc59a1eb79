package com.activeandroid.app;

import com.activeandroid.ActiveAndroid;

/**
 * Stand-in for ActiveAndroid's Application: the manifest's application class; onCreate opens the
 * ORM's database, so each new application (under Robolectric: each test) works on its own.
 */
public class Application extends android.app.Application {
    /**
     * ActiveAndroid's also disposes the database in onTerminate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }
}
