/*
 * Collects request parameters and serializes them as one JSON object string for a POST body,
 * adding session id, device id and platform name. The add methods can be chained in any order
 * before build; arrays and lists become JSONArray values when added.
 */
package org.pelrirel.elmaz.http;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrirel.elmaz.util.DeviceIdUtil;
import org.pelrirel.elmaz.util.SessionUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestParamsBuilder {

    /**
     * Adding a key twice keeps only the later value, and HashMap gives no key order in the output.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Kept across build calls, so a second build still holds every key from the first.
     */
    private JSONObject jsonObject = new JSONObject();
    private Context context;

    public RequestParamsBuilder(Context context) {
        this.context = context;
    }

    public RequestParamsBuilder add(final String key, final Object value) {
        params.put(key, value);
        return this;
    }

    public RequestParamsBuilder addArray(final String key, final boolean[] value) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < value.length; i++) {
            array.put(value[i]);
        }
        params.put(key, array);
        return this;
    }

    public RequestParamsBuilder addArray(final String key, final Object[] value) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < value.length; i++) {
            array.put(value[i]);
        }
        params.put(key, array);
        return this;
    }

    public RequestParamsBuilder addList(final String key, final List<?> value) {
        JSONArray array = new JSONArray();
        for (Object object : value) {
            array.put(object);
        }
        params.put(key, array);
        return this;
    }

    public String build() {
        try {
            // Params are copied first, so the three fixed keys written after them overwrite any
            // caller param with the same name.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            jsonObject.put("sessionId", SessionUtil.getSessionId());
            jsonObject.put("deviceId", DeviceIdUtil.getDeviceId(context));
            jsonObject.put("device", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }
}
