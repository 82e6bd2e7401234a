// Stand-in for Samsung's In-App Purchase SDK helper: the store knows no product and every payment
// is cancelled (unpaid) unless a test's own call adds a product or marks the next payment paid.
// Listeners are answered at once.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class IapHelper {
    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = 1;
    public static final int IAP_ERROR_ITEM_UNAVAILABLE = -1000;

    private static final Map<String, ProductVo> store = new LinkedHashMap<>();
    private static boolean nextPaymentPaid = false;

    public static void addProduct(String itemId, String itemPriceString) {
        store.put(itemId, new ProductVo(itemId, itemPriceString));
    }

    public static void markNextPaymentPaid() {
        nextPaymentPaid = true;
    }

    public static IapHelper getInstance(Context context) {
        return new IapHelper();
    }

    public void getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        ArrayList<ProductVo> found = new ArrayList<>();
        for (String id : productIds.split(",")) {
            if (store.containsKey(id)) found.add(store.get(id));
        }
        listener.onGetProducts(new ErrorVo(IAP_ERROR_NONE, ""), found);
    }

    public void startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        if (!store.containsKey(itemId)) {
            listener.onPayment(new ErrorVo(IAP_ERROR_ITEM_UNAVAILABLE, "unknown item " + itemId), null);
            return;
        }
        if (!nextPaymentPaid) {
            listener.onPayment(new ErrorVo(IAP_PAYMENT_IS_CANCELED, "payment cancelled"), null);
            return;
        }
        nextPaymentPaid = false;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("mItemId", itemId);
        json.put("mPaymentId", UUID.randomUUID().toString());
        json.put("mPurchaseId", UUID.randomUUID().toString());
        json.put("mItemPriceString", store.get(itemId).getItemPriceString());
        json.put("mPassThroughParam", passThroughParam);
        listener.onPayment(new ErrorVo(IAP_ERROR_NONE, ""), new PurchaseVo(new JSONObject(json).toString()));
    }
}
