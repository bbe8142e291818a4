/*
 * Tracks activities through lifecycle callbacks, adding each one when it is created and removing
 * it when it is destroyed; killActivities finishes every tracked activity except the caller. The
 * other callbacks do nothing.
 */
package com.lanvivik.booksso.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that are open, as the application registers it, so killActivities can close
 * all of them but the caller.
 */
public class BaseKillActivity implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so it is shared by every registered callback instance and by killActivities.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void killActivities(Activity caller) {
        // Loops over a copy, so changes to the list during the loop, such as a removal on destroy,
        // cannot break the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            // An identity check: only the exact caller instance is spared.
            if (activity != caller) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
