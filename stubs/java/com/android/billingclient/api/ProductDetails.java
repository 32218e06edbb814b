// Stand-in for Google Play Billing's ProductDetails (com.android.billingclient:billing, not served here); see BillingClient.java.
package com.android.billingclient.api;

/** Stand-in for Google Play Billing's ProductDetails (see BillingClient). */
public final class ProductDetails {
    /**
     * Carries only the id: no title, price or offers.
     */
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
