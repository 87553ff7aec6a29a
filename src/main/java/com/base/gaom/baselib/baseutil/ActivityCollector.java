/*
 * Tracks the live activities in a static stack so screens can be closed from anywhere: one
 * activity, every activity of a class, all of them, or all but one main screen. The bulk methods
 * collect their targets first and then go through finishActivity, which both unregisters and
 * finishes. All methods share the public activityStack, and they expect to be called on the main
 * thread.
 */
package com.base.gaom.baselib.baseutil;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Register of the open activities. BaseActivity adds each activity in onCreate and removes it in
 * onDestroy, so the stack holds the screens currently alive, oldest first.
 */
public class ActivityCollector {

    /**
     * Activities are appended, so index 0 is the oldest open screen.
     */
    public static Stack<Activity> activityStack = new Stack<>();

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the activity from the register and finishes it. An activity that is already
     * finishing or being destroyed (the call from onDestroy) is only removed, so a recreation
     * after a configuration change is not finished with it.
     */
    public static void finishActivity(Activity activity) {
        // Removal by equality; an activity not in the register is simply not found, and finishing
        // still goes ahead.
        activityStack.remove(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /**
     * Finishes every open activity of the given class.
     */
    public static void finishActivity(Class<?> cls) {
        List<Activity> toFinish = new ArrayList<>();
        // Targets are gathered first because finishActivity removes from the stack, and removing
        // during this for-each would throw a ConcurrentModificationException.
        for (Activity activity : activityStack) {
            // Exact class match, so subclasses of cls are left open.
            if (activity.getClass().equals(cls)) {
                toFinish.add(activity);
            }
        }
        for (Activity activity : toFinish) {
            finishActivity(activity);
        }
    }

    /**
     * Finishes every open activity and empties the register.
     */
    public static void finishAll() {
        // The copy is cleared before finishing, so when each activity's onDestroy later removes
        // itself, it finds nothing to remove.
        List<Activity> all = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open activity except the ones whose class simple name or full class name
     * equals main, which stay open and registered.
     */
    public static void finishOtherButMain(String main) {
        List<Activity> toFinish = new ArrayList<>();
        for (Activity activity : activityStack) {
            Class<?> cls = activity.getClass();
            // A main of "MainActivity" keeps an activity of class com.example.MainActivity through
            // its simple name; passing the full name keeps it as well.
            if (!cls.getSimpleName().equals(main) && !cls.getName().equals(main)) {
                toFinish.add(activity);
            }
        }
        for (Activity activity : toFinish) {
            finishActivity(activity);
        }
    }
}
