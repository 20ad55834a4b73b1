/*
 * Stand-in for the Google Play Billing client (only 4.0.0 is served, without PurchaseHistoryRecord.getSku();
 * the real client needs the Play Store on a device). Only the members the app calls. See StandInStore.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Imitates the Play Billing client without the Play service: answers come from StandInStore and
 * callbacks are posted to the main looper, so queries report OK only after the callback posted by
 * startConnection has run.
 */
public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int SERVICE_DISCONNECTED = -1;
    }

    public @interface SkuType {
        String SUBS = "subs";
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Does nothing, and build() never checks it; the real builder throws when this call is
         * missing.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private static BillingResult result(int code) {
        return new BillingResult(code);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup always succeeds here, and onBillingServiceDisconnected is never called.
     */
    public void startConnection(final BillingClientStateListener listener) {
        main.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
        synchronized (StandInStore.class) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>(StandInStore.PURCHASES));
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            String[] product = StandInStore.CATALOG.get(sku);
            // Only subscriptions are served, so any other type gives an empty list, unlike the
            // real client, which also serves in-app products.
            if (product != null && SkuType.SUBS.equals(params.getSkuType())) details.add(new SkuDetails(sku, product));
        }
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        main.post(() -> listener.onSkuDetailsResponse(result(code), code == BillingResponseCode.OK ? details : null));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final List<PurchaseHistoryRecord> history = new ArrayList<>();
        synchronized (StandInStore.class) {
            for (Purchase purchase : StandInStore.PURCHASES) history.add(new PurchaseHistoryRecord(purchase.getSku()));
        }
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        main.post(() -> listener.onPurchaseHistoryResponse(result(code), code == BillingResponseCode.OK ? history : null));
    }

    /** The purchase flow of the store: it ends cancelled (unpaid) unless a test recorded purchases. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready || activity == null) return result(BillingResponseCode.SERVICE_DISCONNECTED);
        final String sku = params.getSkuDetails().getSku();
        main.post(() -> {
            if (StandInStore.purchaseFlowPays) {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(StandInStore.buy(sku)));
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return result(BillingResponseCode.OK);
    }
}
