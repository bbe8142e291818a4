/*
 * Application class that lets SugarApp finish its own startup in onCreate, then registers a
 * BaseKillActivity instance to be notified of every activity's lifecycle events.
 */
package com.lanvivik.booksso;

import com.google.android.gms.analytics.Tracker;
import com.lanvivik.booksso.ui.BaseKillActivity;
import com.orm.SugarApp;

import org.androidannotations.annotations.EApplication;

@EApplication
public class BookApp extends SugarApp {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new BaseKillActivity());
    }

}
