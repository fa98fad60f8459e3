/*
 * Runs NeoSDK payments end to end against StandInServer. The server's paymentwall and default_pay
 * values choose between web payment, Google Play, or a choice of both; the tests also cover the
 * product list and goods bought outside an order. payFor() sets up an initialized, logged-in,
 * in-game guest before paying. Each test then waits on the game recorder for the pay or product
 * callbacks and looks up the server's Pay order by the id PayManager kept. A Play purchase
 * succeeds only when a PaidStore is set as BillingClient.testStore. The @After hook clears that
 * store and moves the main looper past the SDK's payment guard.
 */
package com.fenlevo.neosdk.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.callback.GoodsListCallBack;
import com.fenlevo.neosdk.callback.VIPLevelCallBack;
import com.fenlevo.neosdk.config.NeoData;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.host.Recorder;
import standin.host.Screen;
import standin.server.Pay;
import standin.server.StandInServer;

/** Pay; product list, goods list, goods notify. */
public class PayTest extends SdkTestBase {

    @After
    public void unpaidStoreAndPayGuardOver() {
        // Resets the static store so a later test's Play path is unpaid again.
        BillingClient.testStore = null;
        // the SDK refuses a new payment for 10 s after one starts; the next test pays again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    private void payFor(String productId, String paymentwall, String defaultPay) {
        initSdk();
        guestLogin();
        enterGame("R1");
        StandInServer.init().addProperty("paymentwall", paymentwall);
        StandInServer.init().addProperty("default_pay", defaultPay);
        Map<String, String> pay = new HashMap<>();
        pay.put("productId", productId);
        pay.put("quantity", "1");
        // customData is kept on the server order, where tests read it as order.customData.
        pay.put("customData", "chest-7");
        NeoSDK.getInstance().pay(pay);
    }

    @Test
    public void bothOnShowsTheChoiceAndGooglePlayEndsUnpaid() {
        payFor("com.ixsazo.lod2.gem300", "1", "1");
        assertTrue(Screen.waitFor(() -> Screen.find("Choose a payment method") != null, 10000));
        assertNotNull(Screen.find("Web payment"));
        assertNotNull(Screen.find("Pay with Google Play"));
        Screen.idle(1100); // the SDK drops a repeat of the same call within 1 s
        // Picks the Google Play option and confirms; with no test store set, the purchase ends in
        // onPayFail with 1903005.
        assertTrue(Screen.click("Google Pay"));
        assertTrue(Screen.click("OK"));
        Recorder.Call fail = game.await("onPayFail", 20000);
        assertNotNull(fail);
        assertEquals("1903005", fail.arg(0));
        // The order was created on the server before billing failed, so it stays in status created
        // with the pay map's product and customData.
        Pay.Order order = Pay.order(PayManager.getInstance().getmOrderid());
        assertEquals("com.ixsazo.lod2.gem300", order.productId);
        assertEquals("chest-7", order.customData);
        assertEquals("created", order.status);
        assertNull(game.last("onPaySuccess"));
    }

    @Test
    public void webPayOpensTheGatewayPageOfTheOrder() {
        payFor("com.ixsazo.lod2.gem60", "1", "0");
        Intent view = null;
        // Polls the activity for a started view intent for up to 20 s, idling 100 ms between
        // checks.
        for (long end = System.currentTimeMillis() + 20000; view == null && System.currentTimeMillis() < end; ) {
            Screen.idle(100);
            view = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("ACTION_VIEW of the pay page", view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String orderId = PayManager.getInstance().getmOrderid();
        // The gateway URL is the server base plus the order id PayManager holds.
        assertEquals(StandInServer.base() + "/payment/gateway/pay?order_id=" + orderId, view.getDataString());
        assertEquals("com.ixsazo.lod2.gem60", Pay.order(orderId).productId);
    }

    @Test
    public void paidOnlyInATestStoreThenNotifiedConsumedDeliveredAndVipLevelRises() throws JSONException {
        PaidStore store = new PaidStore();
        // Set before payFor so that the Play flow runs against this store.
        BillingClient.testStore = store;
        // paymentwall 0 with default_pay 1 takes the Google Play path with no choice dialog,
        // unlike the first test's 1 and 1.
        payFor("com.ixsazo.lod2.gem1280", "0", "1");
        assertNotNull(game.await("onPaySuccess", 30000));
        Pay.Order order = Pay.order(PayManager.getInstance().getmOrderid());
        assertEquals("delivered", order.status);
        assertEquals("com.ixsazo.lod2.gem1280", order.productId);
        // One purchase was made and consumed, so owned is empty and consumed holds its single
        // token.
        assertTrue("consumed", store.owned.isEmpty() && store.consumed.size() == 1);

        // the VIP level the server computes from what the account paid (levels at 10, 50, 200)
        Recorder vip = new Recorder();
        NeoSDK.getInstance().getVIPLevel(vip.of(VIPLevelCallBack.class));
        Recorder.Call level = vip.await("onSuccess", 20000);
        assertNotNull(level);
        JSONObject json = new JSONObject((String) level.arg(0));
        // Level 1 means the account's total has crossed the first threshold only.
        assertEquals(1, json.getInt("level"));
        assertEquals(1, json.getInt("isVip"));
    }

    @Test
    public void aProductTheServerDoesNotSellIsRefused() {
        // The server does not sell gem9999, so pay() ends in onPayFail with 1903007.
        payFor("com.ixsazo.lod2.gem9999", "0", "1");
        Recorder.Call fail = game.await("onPayFail", 20000);
        assertNotNull(fail);
        assertEquals("1903007", fail.arg(0));
    }

    @Test
    public void productListFromTheServerForWebPayAndNoneFromAnUnpaidPlayStore() throws JSONException {
        // With web payment off the list must come from Play, and with no test store that fails
        // with 1903005.
        StandInServer.init().addProperty("paymentwall", "0");
        initSdk();
        guestLogin();
        NeoSDK.getInstance().getProductList();
        Recorder.Call fail = game.await("onProductFail", 20000);
        assertNotNull(fail);
        assertEquals("1903005", fail.arg(0));

        StandInServer.init().addProperty("paymentwall", "1");
        game.clear();
        // Initialized again so that the new paymentwall value takes effect before the second
        // request.
        initSdk();
        Screen.idle(1100); // the SDK drops a repeat of the same call within 1 s
        NeoSDK.getInstance().getProductList();
        Recorder.Call ok = game.await("onProductSuccess", 20000);
        assertNotNull(ok);
        List<?> products = (List<?>) ok.arg(0);
        // One JSON string comes back per product in the server's game config.
        assertEquals(StandInServer.game().getAsJsonArray("products").size(), products.size());
        JSONObject first = new JSONObject((String) products.get(0));
        assertEquals("com.ixsazo.lod2.gem60", first.getString("productId"));
        // Play-style micros are a million per currency unit, so USD0.99 is 990,000.
        assertEquals("USD0.99", first.getString("price"));
        assertEquals(990000, first.getLong("price_amount_micros"));
    }

    /** A product list reply with another error code (here 102, another game) ends in onProductFail. */
    @Test
    public void productListErrorReplyEndsInProductFail() {
        StandInServer.init().addProperty("paymentwall", "1");
        initSdk();
        guestLogin();
        String gameId = StandInServer.game().get("gameId").getAsString();
        try {
            // gameId 0 makes the server reply with error 102; the finally block restores the id so
            // later tests use the right game.
            StandInServer.game().addProperty("gameId", "0");
            NeoSDK.getInstance().getProductList();
            Recorder.Call fail = game.await("onProductFail", 20000);
            assertNotNull(fail);
            assertEquals("102", fail.arg(0));
        } finally {
            StandInServer.game().addProperty("gameId", gameId);
        }
    }

    @Test
    public void goodsBoughtOutsideAnOrderAreListedThenNotifiedAndDelivered() throws JSONException {
        // Saved so the finally block can restore the operator id on both client and server.
        String opId = NeoData.getInstance().getOpId();
        try {
            // Google pre-registration goods are offered by operator 2106 only.
            NeoData.getInstance().setOpId("2106");
            // Set on the server's game as well, so client and server both use 2106.
            StandInServer.game().addProperty("opId", "2106");
            initSdk();
            guestLogin();
            enterGame("R1");
            Recorder goods = new Recorder();
            NeoSDK.getInstance().getGoodsList(goods.of(GoodsListCallBack.class));
            // Before any store is set, the call ends in onError with 1903013.
            Recorder.Call none = goods.await("onError", 10000);
            assertNotNull(none);
            assertEquals(1903013, none.arg(0));

            PaidStore store = new PaidStore();
            // A purchased item (purchaseState 1) bought outside any SDK order, already owned when
            // the SDK queries.
            store.owned.add(new Purchase("{\"productId\":\"com.ixsazo.lod2.gem300\",\"purchaseToken\":\"promo-1\",\"purchaseState\":1}", "sig"));
            BillingClient.testStore = store;
            NeoSDK.getInstance().getGoodsList(goods.of(GoodsListCallBack.class));
            Recorder.Call listed = goods.await("onSuccess", 10000);
            assertNotNull(listed);
            // The list holds the product ids of the owned purchases.
            assertEquals(Collections.singletonList("com.ixsazo.lod2.gem300"), listed.arg(0));

            Map<String, String> notify = new HashMap<>();
            notify.put("productId", "com.ixsazo.lod2.gem300");
            notify.put("quantity", "1");
            notify.put("customData", "promo");
            // goodsNotify turns the owned item into a server order; the SDK then delivers it and
            // consumes promo-1.
            NeoSDK.getInstance().goodsNotify(notify);
            assertNotNull(game.await("onPaySuccess", 30000));
            Pay.Order order = Pay.order(PayManager.getInstance().getmOrderid());
            assertEquals("delivered", order.status);
            assertEquals("com.ixsazo.lod2.gem300", order.productId);
            assertEquals(Collections.singletonList("promo-1"), store.consumed);
        } finally {
            // Restores the saved operator id even when an assertion failed.
            NeoData.getInstance().setOpId(opId);
            StandInServer.game().addProperty("opId", opId);
        }
    }
}
