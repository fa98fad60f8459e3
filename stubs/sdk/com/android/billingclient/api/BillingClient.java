// Stand-in for Google Play Billing (com.android.billingclient.api.BillingClient). It connects and
// then answers as a store where nothing is paid: no product is sold, no purchase is owned, the
// purchase flow does not open, nothing can be acknowledged or consumed. Answers come on the main
// looper. Only tests may set testStore, a store that sells; every call then goes to it instead.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Each call reads testStore once into a local, so a concurrent change cannot switch stores between
 * the null check and the call. Test-store calls run at once on the caller's thread; they are not
 * posted.
 */
public class BillingClient {
    /** Set by tests alone; null (nothing is paid) otherwise. */
    public static volatile Store testStore;

    public interface Store {
        void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

        void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);

        BillingResult launchBillingFlow(Activity activity, BillingFlowParams params, PurchasesUpdatedListener updates);

        void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

        void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener updates;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener updates) {
        this.updates = updates;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Here build accepts a null listener, unlike Play Billing, which throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        main.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    /**
     * This does nothing, so later calls keep answering as before, unlike Play Billing, where they
     * fail as disconnected.
     */
    public void endConnection() {
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        Store store = testStore;
        if (store != null) store.queryProductDetailsAsync(params, listener);
        else main.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        Store store = testStore;
        if (store != null) store.queryPurchasesAsync(params, listener);
        else main.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Store store = testStore;
        if (store != null) return store.launchBillingFlow(activity, params, updates);
        return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "no product is sold here");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Store store = testStore;
        if (store != null) store.acknowledgePurchase(params, listener);
        else main.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "nothing is owned")));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Store store = testStore;
        if (store != null) store.consumeAsync(params, listener);
        else main.post(() -> listener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "nothing is owned"), params.purchaseToken));
    }
}
