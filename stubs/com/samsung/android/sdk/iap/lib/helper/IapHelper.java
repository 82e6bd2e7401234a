// Stand-in for Samsung IAP's IapHelper: the store knows no product and every payment is cancelled
// (unpaid) unless a test's own call adds a product or marks the next payment paid.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IapHelper {
    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = 1;

    private static final Map<String, ProductVo> store = new HashMap<>();
    private static boolean nextPaymentPaid = false;

    public static void addProduct(String itemId, String itemPriceString) { store.put(itemId, new ProductVo(itemId, itemPriceString)); }

    public static void markNextPaymentPaid() { nextPaymentPaid = true; }

    public static IapHelper getInstance(Context context) { return new IapHelper(); }

    /**
     * The listener gets its answer before this method returns, where Samsung IAP answers
     * asynchronously.
     */
    public void getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        ArrayList<ProductVo> found = new ArrayList<>();
        for (String id : productIds.split(",")) if (store.containsKey(id)) found.add(store.get(id));
        listener.onGetProducts(new ErrorVo(IAP_ERROR_NONE, ""), found);
    }

    /**
     * passThroughParam is ignored and no payment screen is shown, unlike Samsung IAP.
     */
    public void startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        if (!nextPaymentPaid || !store.containsKey(itemId)) {
            listener.onPayment(new ErrorVo(IAP_PAYMENT_IS_CANCELED, "payment cancelled"), null);
        } else {
            nextPaymentPaid = false;
            String json = String.format("{\"mItemId\":\"%s\",\"mPurchaseId\":\"%s\"}", itemId, UUID.randomUUID());
            listener.onPayment(new ErrorVo(IAP_ERROR_NONE, ""), new PurchaseVo(json));
        }
    }
}
