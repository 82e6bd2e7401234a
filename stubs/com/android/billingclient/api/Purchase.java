// Stand-in for the Play Billing Library's Purchase: the purchase's JSON and what it holds.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final JSONObject parsed;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        originalJson = jsonPurchaseInfo;
        parsed = new JSONObject(jsonPurchaseInfo);
    }

    public String getPurchaseToken() {
        return parsed.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
