/*
 * Application of the app: on start it reads the stored user from UserDao and keeps it in memory,
 * where BaseActivity and BaseFragment read the token and id. Sign-in code sets the user and the
 * push alias; clearUserInfo, reached through BaseApp when the login expires, deletes the stored
 * user and clears the one in memory.
 */
package com.valredex.www.app;

import android.content.Context;

import com.base.gaom.baselib.BaseApp;
import com.valredex.www.data.UserORM;
import com.valredex.www.db.UserDao;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

/**
 * The app's Application. Holds the signed-in user in memory (loaded from UserDao at start, null
 * when nobody is signed in) and the push alias.
 */
public class RWMApplication extends BaseApp {

    /**
     * Separate from BaseApp's field, with the subclass type; both are set in onCreate.
     */
    private static RWMApplication instance;

    private UserORM userORM;
    private String alias;
    private int aliasSequence;

    /**
     * Null until the application's onCreate has run.
     */
    public static RWMApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Read on the main thread at start; only the first stored row counts as the signed-in
        // user.
        List<UserORM> list = new UserDao(this).queryForAll();
        if (list != null && list.size() > 0) {
            userORM = list.get(0);
        }
    }

    public UserORM getUserORM() {
        return userORM;
    }

    public void setUserORM(UserORM userORM) {
        this.userORM = userORM;
    }

    /**
     * Keeps the push alias; "" when signed out.
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Registers the alias with the push client, so pushes reach this user on this device; ""
     * clears it.
     */
    public void setAlias(String alias, Context context) {
        // Pre-increment gives each call a new sequence number, starting at 1.
        JPushInterface.setAlias(context, ++aliasSequence, alias);
    }

    /**
     * Signs the user out locally (the server reported the login as expired): the stored user and
     * the one in memory are dropped.
     */
    @Override
    public void clearUserInfo() {
        new UserDao(this).deleteAll();
        // Cleared after the stored rows are gone, so the next start does not load the user back.
        userORM = null;
    }
}
