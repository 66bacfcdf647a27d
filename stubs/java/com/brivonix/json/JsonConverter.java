/*
 * Stand-in for the brivonix json library (not served by any registry): binds a top-level JSON
 * array onto a list of the given class with Gson; anything else (such as the reply "null")
 * gives an empty list.
 */
package com.brivonix.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class JsonConverter<T> {
    public ArrayList<T> toArrayList(String json, Class<T> cls) {
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonArray()) {
                return new Gson().fromJson(element, TypeToken.getParameterized(ArrayList.class, cls).getType());
            }
        } catch (RuntimeException e) {
            // not JSON: no rows
        }
        return new ArrayList<T>();
    }
}
