/*
 * Tracks activities in static fields, so every registered instance shares one list and one front
 * pointer. onActivityCreated appends, onActivityDestroyed removes, resume and pause move the front
 * pointer, and destroyNoActivitys reads the list to finish screens.
 */
package com.veltatix.baselibrary.core.Utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of created activities, oldest first, and the one in front, for code that needs
 * the current screen or has to close others. The application registers it at start.
 */
public class PublicActivityLifeCycleCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds strong references to each activity until onActivityDestroyed removes it.
     */
    private static final List<Activity> createActivitys = new ArrayList<>();
    private static Activity runningActivity;

    /**
     * The activity in front (resumed), which still counts while it is paused to hand on to the
     * next; null once it is paused to finish, or destroyed.
     */
    public static Activity isRunningActivity() {
        return runningActivity;
    }

    public static List<Activity> getCreateActivitys() {
        // Returns the live list, not a copy: callers see later changes, and anything they change
        // alters the tracking.
        return createActivitys;
    }

    /**
     * Finishes every activity that is neither of the two given classes.
     */
    public static void destroyNoActivitys(Class<?> keep, Class<?> keepToo) {
        // Loops over a copy, so removals from the list while the loop runs can't disturb it.
        // finish only asks the activity to close; it leaves the list in onActivityDestroyed.
        for (Activity activity : new ArrayList<>(createActivitys)) {
            // The class must match exactly, so a subclass of keep is finished too. Passing the
            // same class twice keeps only that one class.
            if (activity.getClass() != keep && activity.getClass() != keepToo) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // the app and the start screen both register a callback; each activity is listed once
        if (!createActivitys.contains(activity)) {
            createActivitys.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        runningActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only a pause while finishing clears the pointer; a plain pause keeps it until the next
        // resume replaces it.
        if (runningActivity == activity && activity.isFinishing()) {
            runningActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createActivitys.remove(activity);
        // Clears the pointer if it still names the destroyed activity, so it never outlives its
        // screen.
        if (runningActivity == activity) {
            runningActivity = null;
        }
    }
}
