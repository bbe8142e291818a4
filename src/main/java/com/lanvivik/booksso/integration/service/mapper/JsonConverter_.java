/*
 * Context-holding subclass of JsonConverter: getInstance_ builds a new instance on every call and
 * rebind swaps the stored context. init_ has no body, so both only store it.
 */
package com.lanvivik.booksso.integration.service.mapper;

import android.content.Context;

public final class JsonConverter_
    extends JsonConverter
{

    private Context context_;

    private JsonConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static JsonConverter_ getInstance_(Context context) {
        return new JsonConverter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
