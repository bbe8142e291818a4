/*
 * Converts Long values for Gson, reading any element whose text parses as a long and writing the
 * value back unchanged as a JSON number.
 */
package com.lanvivik.booksso.integration;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class LongTypeAdapter implements JsonDeserializer<Long>,
        JsonSerializer<Long> {

    @Override
    public Long deserialize(JsonElement json, Type typeOfT,
                                 JsonDeserializationContext context) throws JsonParseException {
        Long result = 0l;
        // An element that does not parse, such as the string "abc", is swallowed here and the
        // field becomes 0 instead of failing the whole response.
        try {
            result = json.getAsLong();
        } catch (NumberFormatException e) {
        }
        return result;
    }

    @Override
    public JsonElement serialize(Long src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
