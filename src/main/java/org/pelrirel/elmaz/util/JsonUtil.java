/*
 * Converts an org.json JSONObject into an instance of the given class by writing it out as text
 * and parsing that with a new Gson. A null object yields null.
 */
package org.pelrirel.elmaz.util;

import com.google.gson.Gson;

import org.json.JSONObject;

public class JsonUtil {

    public static <M> M deserialize(JSONObject jsonObject, Class<M> classType) {
        if (jsonObject != null) {
            Gson gson = new Gson();
            return gson.fromJson(jsonObject.toString(), classType);
        } else {
            return null;
        }
    }
}
