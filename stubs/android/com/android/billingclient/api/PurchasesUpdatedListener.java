/*
 * Stand-in for the Google Play Billing client (only 4.0.0 is served, without PurchaseHistoryRecord.getSku();
 * the real client needs the Play Store on a device). Only the members the app calls. See StandInStore.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
