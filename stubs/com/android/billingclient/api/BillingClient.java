// Stand-in for the Play Billing Library's BillingClient: the store knows no product and every
// payment is cancelled (unpaid) unless a test's own call adds a product or marks the next payment paid.
// Connection, queries and flows complete at once.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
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

    private static final Map<String, ProductDetails> store = new LinkedHashMap<>();
    private static boolean nextPaymentPaid = false;

    private final Map<String, Purchase> owned = new HashMap<>();
    private PurchasesUpdatedListener listener;

    public static void addProduct(String productId, String formattedPrice) {
        store.put(productId, new ProductDetails(productId, formattedPrice));
    }

    public static void markNextPaymentPaid() {
        nextPaymentPaid = true;
    }

    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    public BillingClient enablePendingPurchases() {
        return this;
    }

    public BillingClient build() {
        return this;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (String id : params.productIds) {
            if (store.containsKey(id)) found.add(store.get(id));
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!nextPaymentPaid) {
            BillingResult cancelled = new BillingResult(BillingResponseCode.USER_CANCELED);
            listener.onPurchasesUpdated(cancelled, null);
            return cancelled;
        }
        nextPaymentPaid = false;
        String token = UUID.randomUUID().toString();
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("orderId", "GPA." + token.substring(0, 8));
        json.put("packageName", activity.getPackageName());
        json.put("productId", params.productDetails.getProductId());
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("purchaseToken", token);
        Purchase purchase;
        try {
            purchase = new Purchase(new JSONObject(json).toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(token, purchase);
        BillingResult ok = new BillingResult(BillingResponseCode.OK);
        listener.onPurchasesUpdated(ok, Collections.singletonList(purchase));
        return ok;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean wasOwned = owned.remove(params.purchaseToken) != null;
        int code = wasOwned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        responseListener.onConsumeResponse(new BillingResult(code), params.purchaseToken);
    }
}
