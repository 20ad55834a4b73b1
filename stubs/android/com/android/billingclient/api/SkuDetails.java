/*
 * Stand-in for the Google Play Billing client (only 4.0.0 is served, without PurchaseHistoryRecord.getSku();
 * the real client needs the Play Store on a device). Only the members the app calls. See StandInStore.
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String[] product;

    SkuDetails(String sku, String[] product) {
        this.sku = sku;
        this.product = product;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return product[0];
    }

    public String getSubscriptionPeriod() {
        return product[1];
    }

    public String getIntroductoryPrice() {
        return product[2];
    }

    public String getIntroductoryPricePeriod() {
        return product[3];
    }

    public String getIntroductoryPriceCycles() {
        return product[4];
    }

    public String getFreeTrialPeriod() {
        return product[5];
    }
}
