/*
 * Converts Boolean values for Gson: reading accepts either a number, where only 1 counts as true,
 * or a JSON boolean, and writing always emits the string "1" or "0" instead of true or false.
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

public class BooleanTypeAdapter implements JsonDeserializer<Boolean>,
        JsonSerializer<Boolean> {

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT,
                               JsonDeserializationContext context) throws JsonParseException {
        Boolean result = true;
        try {
            // Numeric input is tried first, so 1 or "1" gives true, and 0 or 2 gives false; a JSON
            // true makes getAsInt throw NumberFormatException, so control falls to getAsBoolean.
            result = json.getAsInt() == 1;
        } catch (NumberFormatException e) {
            result = json.getAsBoolean();
        }
        return result;
    }

    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        // A null Boolean is written as "0", the same as false.
        return new JsonPrimitive(src != null && src ? "1" : "0");
    }
}
