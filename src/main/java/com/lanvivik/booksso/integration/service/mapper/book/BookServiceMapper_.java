/*
 * Singleton implementation of the book mapper. The first getInstance_ call builds it with the
 * application context, wires a ServiceMapper_ into the inherited client field, then runs the init
 * hook. Later calls return that same instance, whatever context they pass.
 */
package com.lanvivik.booksso.integration.service.mapper.book;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookServiceMapper_ extends BookServiceMapper {
    private Context context_;
    private static BookServiceMapper_ instance_;

    private BookServiceMapper_(Context context) {
        context_ = context;
    }

    public static BookServiceMapper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the bean is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new BookServiceMapper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        serviceMapper = new ServiceMapper_(context_);
        // Runs after the client is wired, so init can rely on serviceMapper being set.
        init();
    }

}
