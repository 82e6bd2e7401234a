// Stand-in for Play Billing's Purchase.
package com.android.billingclient.api;

public class Purchase {
    private final String originalJson;
    private final String purchaseToken;

    /**
     * The token is kept apart from the JSON, unlike Play Billing.
     */
    Purchase(String originalJson, String purchaseToken) { this.originalJson = originalJson; this.purchaseToken = purchaseToken; }

    public String getPurchaseToken() { return purchaseToken; }

    public String getOriginalJson() { return originalJson; }
}
