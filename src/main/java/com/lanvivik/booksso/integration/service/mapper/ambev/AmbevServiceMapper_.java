/*
 * Singleton implementation of the mapper. The first getInstance_ call builds the instance with the
 * application context and wires a ServiceMapper_ into the inherited serviceMapper field. Later
 * calls return that same instance, whatever context they pass.
 */
package com.lanvivik.booksso.integration.service.mapper.ambev;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AmbevServiceMapper_ extends AmbevServiceMapper {
    private Context context_;
    private static AmbevServiceMapper_ instance_;

    private AmbevServiceMapper_(Context context) {
        context_ = context;
    }

    public static AmbevServiceMapper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the bean is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AmbevServiceMapper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        serviceMapper = new ServiceMapper_(context_);
    }

}
