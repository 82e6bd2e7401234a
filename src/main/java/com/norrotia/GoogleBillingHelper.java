/*
 * Wraps a BillingManager to sell consumable in-app products. setIAPList records fallback prices
 * and asks the store for product details, getIAPPrice reads the store price or the fallback, and
 * buyItem starts the purchase flow. Purchase results arrive through the BillingUpdatesListener
 * callbacks. Each purchase is held by token in a pending map and consumed, and a successful
 * consume passes the purchase JSON to StaticHelper. init must run first because it creates the
 * manager and the pending map, and setIAPList must run before buyItem, which reads the products
 * map.
 */
package com.norrotia;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.norrotia.billing.BillingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoogleBillingHelper implements BillingManager.BillingUpdatesListener{
    private static GoogleBillingHelper _gInstance = null;
    private final String TAG = "GoogleBillingHelper";

    private BillingManager mBillingManager; // google billing
    /**
     * Purchases waiting for consumption, keyed by purchase token: filled in onPurchasesUpdated and
     * removed in onConsumeFinished.
     */
    private HashMap<String, Purchase> mPendingPurchase;
    private Context _ctx = null;
    private boolean bIsReady = false;
    /**
     * Store product details keyed by product ID, filled asynchronously; becoming non-null also
     * marks that setIAPList has already run.
     */
    private HashMap<String, ProductDetails> products = null;
    /**
     * Fallback price strings taken from the list passed to setIAPList, keyed by product ID.
     */
    private HashMap<String, String> usPrices = null;

    public GoogleBillingHelper(){

    }

    /**
     * Lazily creates the one shared instance; there is no locking, so the first call decides which
     * object every later caller gets.
     */
    public static GoogleBillingHelper getInstance() {
        if(null == _gInstance) {
            _gInstance = new GoogleBillingHelper();
        }
        return _gInstance;
    }

    public void init() {
        _ctx = AppHelper.getInstance().getContext();
        mBillingManager = new BillingManager((Activity) _ctx, this);
        mPendingPurchase = new HashMap<>();
    }

    public void setIAPList(String items) {
        if( items == null )
            return;
        // Only the first list is used; later calls return here even if the store query has not
        // answered yet.
        if( products != null )
            return;

        products = new HashMap<>();

        // parse IAP sku with us dollar
        usPrices = new HashMap<>();
        String[] iapItems = items.split(",");
        List<String> itemList = new ArrayList<>();

        // Items are read in ID/price pairs: for "a,0.99,b,1.99", i=0 stores a→0.99 and advances i
        // to 1, adds "a", then the loop moves i to 2 for the next pair, leaving itemList [a, b].
        for( int i = 0; i < iapItems.length; i++ ) {
            usPrices.put(iapItems[i], iapItems[++i]);
            itemList.add(iapItems[i-1]);
        }

       mBillingManager.querySkuDetailsAsync(BillingClient.ProductType.INAPP, itemList , new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult pBillingResult, List<ProductDetails> skuDetailsList) {
                // A failed or empty response leaves products empty, so getIAPPrice serves usPrices
                // and buyItem does nothing.
                if (pBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList.size() > 0) {
                    for (int i = 0; i < skuDetailsList.size(); i++) {
                        ProductDetails skuDetails = skuDetailsList.get(i);
                        String productID = skuDetails.getProductId();
                        products.put(productID, skuDetails);

                        Log.d(TAG, "sku:" + productID + " price:" + skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    }
                }
            }
        });
    }
    
    public String getIAPPrice(String iapID) {
        if( products == null )
            return "";
        
        ProductDetails skuDetails = products.get(iapID);
        // IDs the store did not return fall back to the list's price; an ID absent from both maps
        // yields null.
        if( skuDetails == null )
            return usPrices.get(iapID);
        
        return skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
    }

    public void buyItem(String productID) {
        ProductDetails iap = products.get(productID);
        // Unknown IDs, or a list whose details have not arrived yet, are ignored without any
        // callback.
        if( iap == null )
            return;

       mBillingManager.initiatePurchaseFlow(iap, BillingClient.ProductType.INAPP);
    }

/**
     * BillingUpdatesListener interface
     **/
	@Override
	public void onBillingClientSetupFinished() {
        bIsReady = true;
	}
    
	@Override 
	public void onPurchasesUpdated(List<Purchase> pPurchases) {
        for( Purchase p : pPurchases ) {
            // Stored first so onConsumeFinished, which receives only the token, can recover the
            // full purchase.
            mPendingPurchase.put(p.getPurchaseToken(), p);
            mBillingManager.consumeAsync(p.getPurchaseToken());
        }
    }

	@Override
	public void onConsumeFinished(String token, int result) {
		Log.d(TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);

        // On any other result the purchase stays in the pending map and is not provisioned.
        if (result == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "Consumption successful. Provisioning.");
            Purchase purchase = mPendingPurchase.get(token);
            mPendingPurchase.remove(token);
            StaticHelper.onPurchaseSucceed(purchase.getOriginalJson());
		} 
	
		Log.d(TAG, "End consumption flow.");
    }
}
