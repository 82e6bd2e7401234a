// Stand-in for Samsung's IAP SDK PurchaseVo.
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo {
    private final String jsonString;

    public PurchaseVo(String jsonString) { this.jsonString = jsonString; }

    public String getJsonString() { return jsonString; }
}
