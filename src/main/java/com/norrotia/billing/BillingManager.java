/*
 * Wraps the Google Play Billing client for one activity. The constructor starts the connection at
 * once, and the listener's onBillingClientSetupFinished fires only if setup succeeds, so queries,
 * purchases and consumption should wait for that call. Purchase results reach this class as the
 * client's listener and are passed on only when they succeeded. Consumption results are forwarded
 * with their token and response code.
 */
package com.norrotia.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";

    /**
     * The three events are all delivered from the billing client's callbacks.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();
        void onPurchasesUpdated(List<Purchase> purchases);
        void onConsumeFinished(String token, int result);
    }

    private final Activity mActivity;
    private final BillingUpdatesListener mListener;
    private final BillingClient mBillingClient;

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        mActivity = activity;
        mListener = listener;
        // The library requires enablePendingPurchases before build, which throws without it.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    mListener.onBillingClientSetupFinished();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "billing service disconnected");
            }
        });
    }

    /**
     * Every id is queried with the same product type, so in-app items and subscriptions need
     * separate calls; the results go straight to the caller's listener.
     */
    public void querySkuDetailsAsync(String productType, List<String> productIds, ProductDetailsResponseListener listener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : productIds)
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(productType).build());
        mBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener);
    }

    public void initiatePurchaseFlow(ProductDetails productDetails, String productType) {
        // Each flow buys exactly one product, and no offer token is set.
        BillingFlowParams.ProductDetailsParams params =
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build();
        mBillingClient.launchBillingFlow(mActivity,
                BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(params)).build());
    }

    public void consumeAsync(String purchaseToken) {
        // The listener gets the token back with the raw response code, whatever the outcome.
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                (billingResult, token) -> mListener.onConsumeFinished(token, billingResult.getResponseCode()));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancellations, errors and a null list are dropped here, so the listener only ever sees
        // successful updates.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
            mListener.onPurchasesUpdated(purchases);
    }
}
