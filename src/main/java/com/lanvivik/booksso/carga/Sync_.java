/*
 * Subclass that wires the context, sync preferences and service mapper in init_, and runs
 * syncInicial and getToken as BackgroundExecutor tasks on the SYNC_THREAD_TOKEN serial, so they
 * leave the caller's thread and run one at a time.
 */
package com.lanvivik.booksso.carga;

import android.content.Context;

import com.lanvivik.booksso.integration.service.mapper.book.BookServiceMapper_;
import com.lanvivik.booksso.preferences.SyncPrefs_;

import org.androidannotations.api.BackgroundExecutor;

public final class Sync_
    extends Sync
{

    private Context context_;

    private Sync_(Context context) {
        context_ = context;
        init_();
    }

    public static Sync_ getInstance_(Context context) {
        return new Sync_(context);
    }

    /**
     * Called from the constructor and rebind, so a new context replaces the preferences, mapper
     * and context fields together.
     */
    private void init_() {
        syncPrefs = new SyncPrefs_(context_);
        mBookServiceMapper = BookServiceMapper_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void syncInicial(final SyncListener syncListener, final boolean syncEmployees) {
        // An empty id and zero delay queue the task right away on the shared serial.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "SYNC_THREAD_TOKEN") {


            @Override
            public void execute() {
                try {
                    Sync_.super.syncInicial(syncListener, syncEmployees);
                } catch (Throwable $t) {
                    // Any throwable is passed to the default uncaught exception handler, since the
                    // task has no caller to return it to.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), $t);
                }
            }


        });
    }

    @Override
    public void getToken(final SyncListener syncListener, final boolean syncEmployees) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "SYNC_THREAD_TOKEN") {


            @Override
            public void execute() {
                try {
                    Sync_.super.getToken(syncListener, syncEmployees);
                } catch (Throwable $t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), $t);
                }
            }


        });
    }

}
