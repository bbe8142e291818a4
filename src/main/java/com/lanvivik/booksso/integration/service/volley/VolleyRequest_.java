/*
 * Sets up VolleyRequest's dependencies by hand: each getInstance_ call makes a new object, and
 * init_ sets jsonConverter and context from the given Context. rebind reruns init_, replacing both
 * fields.
 */
package com.lanvivik.booksso.integration.service.volley;

import android.content.Context;

import com.lanvivik.booksso.integration.service.mapper.JsonConverter_;

public final class VolleyRequest_
    extends VolleyRequest {

    private Context context_;

    private VolleyRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static VolleyRequest_ getInstance_(Context context) {
        return new VolleyRequest_(context);
    }

    private void init_() {
        jsonConverter = JsonConverter_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
