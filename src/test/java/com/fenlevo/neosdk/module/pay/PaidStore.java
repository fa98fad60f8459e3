/*
 * Implements BillingClient.Store with an in-memory list of purchases that the SDK's billing code
 * uses in place of Google Play once a test assigns it to BillingClient.testStore. Every call
 * answers OK, and each listener call is posted to the main looper, so replies arrive only when
 * that looper runs, as asynchronous billing would. launchBillingFlow adds a new purchase to owned,
 * consumeAsync moves its token from owned to consumed, and queryPurchasesAsync reports whatever is
 * still owned; tests read both lists to see what the SDK consumed.
 */
package com.fenlevo.neosdk.module.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A Play store that sells every product asked for and takes every payment; only tests set it (BillingClient.testStore). */
public final class PaidStore implements BillingClient.Store {
    /**
     * Purchases not yet consumed; a test may add one before the SDK queries, as a purchase made
     * outside any order.
     */
    public final List<Purchase> owned = new ArrayList<>();
    /**
     * Tokens of consumed purchases, in the order they were consumed.
     */
    public final List<String> consumed = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * One OK result with an empty debug message, shared by every reply.
     */
    private static final BillingResult OK = new BillingResult(BillingClient.BillingResponseCode.OK, "");

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            // Every requested product gets the same one-time offer, US$1.99 or 1,990,000 micros,
            // whatever its id.
            list.add(new ProductDetails(p.productId, p.productType, "Gems", "A pile of gems",
                    new ProductDetails.OneTimePurchaseOfferDetails("US$1.99", 1990000, "USD")));
        }
        main.post(() -> listener.onProductDetailsResponse(OK, list));
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        // A copy, so a consume that runs before the posted reply does not change what the listener
        // receives.
        List<Purchase> list = new ArrayList<>(owned);
        main.post(() -> listener.onQueryPurchasesResponse(OK, list));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params, PurchasesUpdatedListener updates) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", params.productDetailsParamsList.get(0).productDetails.getProductId());
            // Counts both lists so numbers keep rising after consumes: with one purchase owned and
            // one consumed, the next token is token-3.
            json.put("purchaseToken", "token-" + (owned.size() + consumed.size() + 1));
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            // Echoes the account and profile ids from the flow params, so the purchase carries the
            // ids the SDK passed in.
            json.put("obfuscatedAccountId", params.obfuscatedAccountId);
            json.put("obfuscatedProfileId", params.obfuscatedProfileId);
            // The signature is built from the token, e.g. sig-token-1.
            Purchase purchase = new Purchase(json.toString(), "sig-" + json.getString("purchaseToken"));
            owned.add(purchase);
            List<Purchase> list = new ArrayList<>(owned);
            // Reports every owned purchase, not only the new one, after the flow has already
            // returned OK.
            main.post(() -> updates.onPurchasesUpdated(OK, list));
        } catch (JSONException e) {
            // Rethrown unchecked because the interface method declares no checked exception.
            throw new IllegalStateException(e);
        }
        return OK;
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // Acknowledging changes nothing stored.
        main.post(() -> listener.onAcknowledgePurchaseResponse(OK));
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        // Drops every owned purchase with that token and records the token even when none matched.
        owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        consumed.add(params.purchaseToken);
        main.post(() -> listener.onConsumeResponse(OK, params.purchaseToken));
    }
}
