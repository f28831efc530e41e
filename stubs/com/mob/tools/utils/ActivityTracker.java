// Stand-in for com.mob.tools.utils.ActivityTracker, part of the MobTools library: tells registered
// trackers of activity life-cycle changes, through the application's life-cycle callbacks.
package com.mob.tools.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityTracker {

    public interface Tracker {
        void onCreated(Activity activity, Bundle bundle);

        void onStarted(Activity activity);

        void onResumed(Activity activity);

        void onPaused(Activity activity);

        void onStopped(Activity activity);

        void onDestroyed(Activity activity);

        void onSaveInstanceState(Activity activity, Bundle bundle);
    }

    private static ActivityTracker instance;
    private final List<Tracker> trackers = new CopyOnWriteArrayList<Tracker>();

    private ActivityTracker(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    for (Tracker t : trackers) {
                        t.onCreated(activity, bundle);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    for (Tracker t : trackers) {
                        t.onStarted(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    for (Tracker t : trackers) {
                        t.onResumed(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    for (Tracker t : trackers) {
                        t.onPaused(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    for (Tracker t : trackers) {
                        t.onStopped(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    for (Tracker t : trackers) {
                        t.onSaveInstanceState(activity, bundle);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    for (Tracker t : trackers) {
                        t.onDestroyed(activity);
                    }
                }
            });
        }
    }

    public static synchronized ActivityTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityTracker(context);
        }
        return instance;
    }

    public void addTracker(Tracker tracker) {
        if (tracker != null && !trackers.contains(tracker)) {
            trackers.add(tracker);
        }
    }

    public void removeTracker(Tracker tracker) {
        trackers.remove(tracker);
    }
}
