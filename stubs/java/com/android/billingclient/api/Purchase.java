// Stand-in for Google Play Billing's Purchase (com.android.billingclient:billing, not served here); see BillingClient.java.
package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing's Purchase (see BillingClient). */
public class Purchase {
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final List<String> products;

    Purchase(List<String> products) {
        this.products = products;
    }

    public List<String> getProducts() {
        return products;
    }

    /**
     * Always PURCHASED; the library can also report a pending purchase.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }
}
