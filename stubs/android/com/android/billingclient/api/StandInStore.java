/*
 * Stand-in for the Google Play Store behind the Billing client stand-in: the subscriptions it sells
 * (the app's four products, with prices), and the purchases of this device, none at the start. Its
 * purchase flow ends as cancelled by the user, so nothing is ever bought; only code among the tests
 * may record a purchase (recordPurchases).
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInStore {

    /** sku -> price, subscription period, introductory price, its period, its cycles, free trial period. */
    static final Map<String, String[]> CATALOG = new LinkedHashMap<>();

    static {
        CATALOG.put("com.kreactive.garrino.bac.abonnement.app.1semaine", new String[]{"1,99 €", "P1W", "", "", "0", ""});
        CATALOG.put("com.kreactive.garrino.bac.abonnement.app.1mois", new String[]{"4,99 €", "P1M", "2,99 €", "P1M", "1", ""});
        CATALOG.put("com.kreactive.garrino.bac.abonnement.digipass.1mois", new String[]{"9,99 €", "P1M", "", "", "0", "P1W"});
        CATALOG.put("com.kreactive.garrino.bac.abonnement.digipass.1an", new String[]{"79,99 €", "P1Y", "", "", "0", ""});
    }

    static final List<Purchase> PURCHASES = new ArrayList<>();
    static boolean purchaseFlowPays;

    private StandInStore() {
    }

    /** For tests only: the next purchase flows end paid, with a purchase of the sku bought; false forgets them. */
    public static synchronized void recordPurchases(boolean paid) {
        purchaseFlowPays = paid;
        if (!paid) PURCHASES.clear();
    }

    static synchronized Purchase buy(String sku) {
        Purchase purchase = new Purchase("{\"productId\":\"" + sku + "\",\"purchaseTime\":" + System.currentTimeMillis()
                + ",\"purchaseToken\":\"token-" + PURCHASES.size() + "\"}", "unsigned");
        PURCHASES.add(purchase);
        return purchase;
    }
}
