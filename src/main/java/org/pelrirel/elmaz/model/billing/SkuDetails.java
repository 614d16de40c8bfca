package org.pelrirel.elmaz.model.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google Play product as the billing service describes it in JSON.
 */
public class SkuDetails {

    private String sku;
    private String title;

    public SkuDetails(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // optString gives "" for a missing key, so absent fields read as empty, never null;
        // malformed JSON throws from this constructor.
        sku = object.optString("productId");
        title = object.optString("title");
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }
}
