/*
 * Keeps the running Application in a static field from onCreate on, and gives subclasses a
 * clearUserInfo hook for dropping stored user data.
 */
package com.base.gaom.baselib;

import android.app.Application;

/**
 * Application base class. The running instance is kept from onCreate on, so code without a
 * context of its own (HttpUtil) can reach the application through getInstance().
 */
public class BaseApp extends Application {

    private static BaseApp instance;

    /**
     * Null until the application's onCreate has run.
     */
    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate; a subclass that overrides onCreate must call super.onCreate,
        // or this field stays null.
        instance = this;
    }

    /**
     * Drops the stored user data, e.g. after the server reports the login as expired. Empty here;
     * the app's own Application subclass overrides it.
     */
    public void clearUserInfo() {
    }
}
