/*
 * Builds one Gson for the app's JSON, with the project's Boolean and Long adapters and a field
 * exclusion rule; getGson gives every caller that same instance.
 */
package com.lanvivik.booksso.integration.service.mapper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvivik.booksso.integration.BooleanTypeAdapter;
import com.lanvivik.booksso.integration.LongTypeAdapter;
import com.lanvivik.booksso.toolbox.DatabaseRecord;
import com.orm.SugarRecord;

import org.androidannotations.annotations.EBean;

/**
 * The fields declared by DatabaseRecord and SugarRecord (id and the ORM bookkeeping) are left out,
 * so each bean's own "id" is the one Gson maps.
 */
@EBean
public class JsonConverter {

    /**
     * Built once in a static initializer and shared by all instances, which works because Gson is
     * thread-safe. Boolean is registered for both the boxed and the primitive type because Gson
     * treats them as separate types; Long is registered only for the boxed type, so primitive long
     * fields keep Gson's default handling.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
            .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
            .registerTypeAdapter(Long.class, new LongTypeAdapter())
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // This is an exact class match: only fields declared in those two classes are
                    // skipped, and any field a subclass declares is still mapped.
                    return f.getDeclaringClass() == DatabaseRecord.class
                            || f.getDeclaringClass() == SugarRecord.class;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    // No type is skipped as a whole; exclusion works field by field.
                    return false;
                }
            })
            .create();

    public Gson getGson() {
        return GSON;
    }
}
