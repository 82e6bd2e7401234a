// Stand-in for Play Billing's BillingClient: the store knows no product and every payment is
// cancelled (unpaid) unless a test's own call adds a product or marks the next payment paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static final Map<String, ProductDetails> store = new HashMap<>();
    private static boolean nextPaymentPaid = false;
    private final Map<String, Purchase> owned = new HashMap<>();
    private PurchasesUpdatedListener listener;

    public static void addProduct(String productId, String formattedPrice) { store.put(productId, new ProductDetails(productId, formattedPrice)); }

    public static void markNextPaymentPaid() { nextPaymentPaid = true; }

    public static BillingClient newBuilder(Context context) { return new BillingClient(); }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    public BillingClient enablePendingPurchases() { return this; }

    public BillingClient build() { return this; }

    /**
     * Reports success before returning, where Play Billing connects to its service asynchronously.
     */
    public void startConnection(BillingClientStateListener stateListener) { stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)); }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (String id : params.productIds) if (store.containsKey(id)) found.add(store.get(id));
        // The listener runs before this method returns, where Play Billing answers asynchronously.
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    /**
     * Shows no purchase screen, and the listener gets the outcome before returning, where Play
     * Billing reports it after the user acts.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(nextPaymentPaid ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED);
        if (!nextPaymentPaid) {
            listener.onPurchasesUpdated(result, null);
            return result;
        }
        nextPaymentPaid = false;
        String token = UUID.randomUUID().toString();
        owned.put(token, new Purchase(String.format("{\"productId\":\"%s\",\"purchaseTime\":%d,\"purchaseToken\":\"%s\"}",
                params.productDetails.getProductId(), System.currentTimeMillis(), token), token));
        listener.onPurchasesUpdated(result, Collections.singletonList(owned.get(token)));
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = owned.remove(params.purchaseToken) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        responseListener.onConsumeResponse(new BillingResult(code), params.purchaseToken);
    }
}
