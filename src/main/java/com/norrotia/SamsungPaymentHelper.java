/*
 * Sells in-app items through the Samsung IAP SDK, and init must run before the other calls.
 * setIAPList records a fallback price for each id and asks the SDK for product details, whose
 * reply fills products asynchronously. Until that reply arrives, or if it fails, getIAPPrice
 * returns the fallback price. buyIAP starts a payment, and onPayment passes the purchase's JSON to
 * StaticHelper only when the payment succeeds.
 */
package com.norrotia;

import android.util.Log;

import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.HashMap;

public class SamsungPaymentHelper implements OnGetProductsDetailsListener, OnPaymentListener {
    private static SamsungPaymentHelper _gInstance = null;
    private final String TAG = "SamsungPaymentHelper";

    private IapHelper mIapHelper;
    private final HashMap<String, ProductVo> products = new HashMap<>();
    private final HashMap<String, String> usPrices = new HashMap<>();

    public static SamsungPaymentHelper getInstance() {
        if (null == _gInstance) {
            _gInstance = new SamsungPaymentHelper();
        }
        return _gInstance;
    }

    public void init() {
        mIapHelper = IapHelper.getInstance(AppHelper.getInstance().getContext());
    }

    // "product1,price1,product2,price2,..,productN,priceN"
    public void setIAPList(String items) {
        if (items == null)
            return;
        // For example, "gem,0.99,coin,1.99" stores a price of 0.99 for gem and 1.99 for coin and
        // then requests "gem,coin"; a trailing id without a price is skipped.
        String[] iapItems = items.split(",");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i + 1 < iapItems.length; i += 2) {
            usPrices.put(iapItems[i], iapItems[i + 1]);
            ids.append(ids.length() > 0 ? "," : "").append(iapItems[i]);
        }
        mIapHelper.getProductsDetails(ids.toString(), this);
    }

    public String getIAPPrice(String iapID) {
        ProductVo product = products.get(iapID);
        // This returns the store's price once details are known, otherwise the listed fallback
        // price, and null for an id never listed.
        return product != null ? product.getItemPriceString() : usPrices.get(iapID);
    }

    public void buyIAP(String productID) {
        mIapHelper.startPayment(productID, "", this);
    }

    @Override
    public void onGetProducts(ErrorVo error, ArrayList<ProductVo> list) {
        // On an error the map keeps whatever it already had, so the fallback prices stay in use.
        if (error.getErrorCode() == IapHelper.IAP_ERROR_NONE) {
            for (ProductVo p : list) products.put(p.getItemId(), p);
        }
    }

    @Override
    public void onPayment(ErrorVo error, PurchaseVo purchase) {
        Log.d(TAG, "onPayment: " + error.getErrorString());
        if (error.getErrorCode() == IapHelper.IAP_ERROR_NONE && purchase != null)
            StaticHelper.onPurchaseSucceed(purchase.getJsonString());
    }
}
