/*
 * Subclass of JsonConverter that holds an Android Context; getInstance_ builds a new instance on
 * each call, and rebind swaps the held context and reruns the empty init_ hook.
 */
package com.lanvivik.booksso.integration;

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
