/*
 * Stand-in for the Google Play Billing client (only 4.0.0 is served, without PurchaseHistoryRecord.getSku();
 * the real client needs the Play Store on a device). Only the members the app calls. See StandInStore.
 */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {

    private final String sku;

    PurchaseHistoryRecord(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
