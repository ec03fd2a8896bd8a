/*
 * Drives InAppImpl against the test billing client's catalog under Robolectric, gathering every
 * result map its callbacks deliver into one shared list. The first test walks a price list, a
 * cancelled and a paid purchase, repeat and unknown buys, a restore and three consumes; the second
 * feeds the purchases listener directly with answers no buy asked for; the third checks the maps
 * OperationInfo builds. Billing answers are posted to the main looper, so checks read them through
 * last(), which idles first. Opaque numbers come back in the maps as Long values.
 */
package com.dalbelio.inappimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dalbelio.doodleeverything.Game;
import com.dalbelio.doodleeverything.TestGame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InAppImplTest {

    /**
     * Every callback in these tests appends here, so indexes and the final size count callbacks in
     * the order they ran.
     */
    private final List<HashMap<String, Object>> results = new ArrayList<>();

    /**
     * Calls TestGame.idle before reading so answers posted to the main looper have arrived, then
     * returns the newest map; with no callback yet, get(-1) throws IndexOutOfBoundsException.
     */
    private Map<String, Object> last() {
        TestGame.idle();
        return results.get(results.size() - 1);
    }

    @Test
    public void priceListBuyConsumeAndHistory() throws Exception {
        Game game = TestGame.start();
        InAppImpl inApp = game.m_inApp;
        // Prices are in micros: 1990000 micros is 1.99 EUR.
        BillingClient.addProduct("starter_kit", "1,99 €", 1990000, "EUR");
        // The zero price is what the expected price list flags with haveZeroPrice set to true.
        BillingClient.addProduct("free_gift", "0,00 €", 0, "EUR");
        BillingClient.addProduct("noads", "2,99 €", 2990000, "EUR");

        // unknown is not in the catalog, so the store returns three products and the expected JSON
        // has no entry for it.
        inApp.retrievePriceList(List.of("starter_kit", "free_gift", "noads", "unknown"), 5, results::add);
        // The catalog's prices use a decimal comma and the expected strings a point: 1,99 €
        // becomes 1.99 €.
        assertEquals("{\"starter_kit\":\"1.99 €\",\"free_gift\":\"0.00 €\",\"noads\":\"2.99 €\",\"haveZeroPrice\":\"true\"}", last().get("prices"));
        assertEquals(true, last().get("success"));
        assertEquals(5L, last().get("opaque"));

        // payNextPurchase has not been called yet, so the store answers USER_CANCELED and the
        // result carries inapp_user_cancelled.
        inApp.buyInApp("starter_kit", 6, results::add);
        assertEquals("inapp_user_cancelled", last().get("errorMsg"));
        assertEquals(6L, last().get("opaque"));

        // Marks only the next purchase flow as paid; that flow clears the flag again.
        BillingClient.payNextPurchase();
        inApp.buyInApp("starter_kit", 7, results::add);
        Map<String, Object> bought = last();
        assertEquals(true, bought.get("success"));
        assertEquals("starter_kit", bought.get("inAppId"));
        assertEquals(7L, bought.get("opaque"));
        // The receipt is JSON holding the product's currency and price micros, with the store's
        // purchase JSON as a string under Data.
        String receipt = (String) bought.get("receiptString");
        JSONObject json = new JSONObject(receipt);
        assertEquals("EUR", json.getString("currency"));
        assertEquals(1990000, json.getLong("priceAmountMicros"));
        assertEquals("starter_kit", new JSONObject(json.getString("Data")).getString("productId"));

        // starter_kit is now owned and not consumed, so the store refuses it with
        // ITEM_ALREADY_OWNED.
        inApp.buyInApp("starter_kit", 8, results::add);
        assertEquals("already_owned", last().get("errorMsg"));
        inApp.buyInApp("unknown", 9, results::add);
        // The expected "4" matches BillingResponseCode.ITEM_UNAVAILABLE for a product with no
        // details.
        assertEquals("4", last().get("errorMsg"));
        BillingClient.payNextPurchase();
        inApp.buyInApp("noads", 10, results::add);
        String noadsReceipt = (String) last().get("receiptString");
        // starter_kit and noads are both owned here, yet the final count of 10 leaves room for one
        // callback, expected to carry noads and the receipt its buy returned.
        inApp.retrievePurchases(14, results::add);
        Map<String, Object> restored = last();
        assertEquals(14L, restored.get("opaque"));
        assertEquals("noads", restored.get("inAppId"));
        assertEquals(noadsReceipt, restored.get("receiptString"));
        // The final count shows this call adds nothing to results.
        inApp.onResume();

        // The same receipt consumed twice: the store frees the owned token the first time, so the
        // second gets item_not_owned.
        inApp.consumeInApp("starter_kit", receipt, 11, results::add);
        assertEquals(true, last().get("success"));
        assertEquals(11L, last().get("opaque"));
        inApp.consumeInApp("starter_kit", receipt, 12, results::add);
        assertEquals("item_not_owned", last().get("errorMsg"));
        inApp.consumeInApp("starter_kit", "not json", 13, results::add);
        // Even a receipt that cannot be parsed keeps its opaque value in the answer.
        assertEquals("json error", last().get("errorMsg"));
        assertEquals(13L, last().get("opaque"));
        // One price list, five buys, one restore and three consumes.
        assertEquals(10, results.size());
    }

    @Test
    public void notReadyAndUnexpectedPurchaseAnswers() throws Exception {
        Game game = TestGame.start();
        // Built directly and used before the looper runs, so it is expected to answer wait.
        InAppImpl inApp = new InAppImpl(game, "key", 0);
        inApp.retrievePriceList(List.of("starter_kit"), 1, results::add);
        // Not ready gives success false, errorMsg wait, an empty prices object and the opaque
        // echoed as a Long.
        assertEquals(Map.of("success", false, "errorMsg", "wait", "prices", "{}", "opaque", 1L), results.get(0));

        // a purchase that arrives with no buy in progress goes to the default callback
        List<HashMap<String, Object>> defaults = new ArrayList<>();
        inApp.setDefaultBuyInAppCallback(defaults::add);
        // purchaseState 0 reads as PURCHASED in the Purchase class.
        Purchase purchase = new Purchase("{\"productId\":\"late\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "s");
        inApp.purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), List.of(purchase));
        assertEquals("late", defaults.get(0).get("inAppId"));
        // No request supplied an opaque value, so the default callback's map has none.
        assertFalse(defaults.get(0).containsKey("opaque"));
        // a pending purchase reports nothing, and OK with no purchase is a developer error
        inApp.buyInApp("unknown", 2, null);
        // buy_callback is set by hand, so the listener calls below report into results.
        inApp.buy_callback = results::add;
        inApp.purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""),
                List.of(new Purchase("{\"productId\":\"p\",\"purchaseState\":4}", "s")));
        // results still holds only the wait map from the start of this test.
        assertEquals(1, results.size());
        inApp.buy_callback = results::add;
        inApp.purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), new ArrayList<>());
        // The expected "5" matches BillingResponseCode.DEVELOPER_ERROR.
        assertEquals("5", results.get(1).get("errorMsg"));
        // The default callback still holds only the late purchase, so neither answer reached it.
        assertEquals(1, defaults.size());
    }

    @Test
    public void operationInfoResultShapes() {
        // The opaque 3 goes into the success and wait maps but not into the failure map.
        OperationInfo info = new OperationInfo(3, results::add);
        HashMap<String, Object> dict = new HashMap<>();
        dict.put("opaque", 99L);
        // The result has opaque 3, not the 99 already in the passed map, plus success true.
        info.doCallback(dict);
        info.doWait();
        info.doFail(new Exception("broken"));
        // A callback that throws must not escape doWait; otherwise the exception would fail this
        // test, and results gains nothing from it.
        new OperationInfo(4, result -> {
            throw new IllegalStateException();
        }).doWait();

        assertEquals(Map.of("success", true, "opaque", 3L), results.get(0));
        assertEquals(Map.of("success", false, "errorMsg", "wait", "prices", "{}", "opaque", 3L), results.get(1));
        // doFail gives the exception's message and no opaque.
        assertEquals(Map.of("success", false, "errorMsg", "broken"), results.get(2));
        assertTrue(results.size() == 3);
    }
}
