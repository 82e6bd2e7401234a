// Stand-in for Play Billing's ConsumeParams.
package com.android.billingclient.api;

public class ConsumeParams {
    String purchaseToken;

    public static ConsumeParams newBuilder() { return new ConsumeParams(); }

    public ConsumeParams setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    /**
     * Unlike Play Billing, build never checks the token was set.
     */
    public ConsumeParams build() { return this; }
}
