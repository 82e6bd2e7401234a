/*
 * Runs one purchase check against both the Google Play and the Samsung billing paths. The two
 * differ only in how a product and a paid payment are set up, and in the receipt field that holds
 * the product ID. A price the store knows replaces the one given in setIAPList, while an unknown
 * product keeps its list price. A paid buy reports completion with a receipt. A second, unpaid buy
 * sends the engine nothing new and leaves the receipt unchanged.
 */
package com.norrotia;

import static engine.JsEngine.scripts;
import static org.junit.Assert.*;

import com.android.billingclient.api.BillingClient;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;

import org.json.JSONObject;
import org.junit.Test;

public class PurchaseTest extends AppTestBase {

    @Test
    public void googlePlayPaidPurchaseIsGrantedAndUnpaidIsNot() throws Exception {
        BillingClient.addProduct("gold_100", "1,09 €");
        checkPurchases(BillingClient::markNextPaymentPaid, "productId");
    }

    @Test
    public void samsungPaidPurchaseIsGrantedAndUnpaidIsNot() throws Exception {
        StaticHelper.stChannel = "samsung";
        IapHelper.addProduct("gold_100", "1,09 €");
        checkPurchases(IapHelper::markNextPaymentPaid, "mItemId");
    }

    private void checkPurchases(Runnable markNextPaymentPaid, String idField) throws Exception {
        launch(null);
        StaticHelper.setIAPList("gold_100,0.99,gold_500,3.99");
        assertEquals("1,09 €", StaticHelper.getIAPPrice("gold_100"));
        assertEquals("3.99", StaticHelper.getIAPPrice("gold_500"));

        markNextPaymentPaid.run();
        StaticHelper.buyIAP("gold_100");
        assertEquals("onNativePurchaseCompleted('')", lastScript());
        String receipt = StaticHelper.getReceipt();
        assertEquals("gold_100", new JSONObject(receipt).getString(idField));

        StaticHelper.buyIAP("gold_100");
        // One entry means the cancelled second buy added no engine call after the first buy's
        // completion call.
        assertEquals(1, scripts.size());
        assertEquals(receipt, StaticHelper.getReceipt());
    }
}
