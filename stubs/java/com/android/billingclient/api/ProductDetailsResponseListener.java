// Stand-in for Google Play Billing's ProductDetailsResponseListener (com.android.billingclient:billing, not served here); see BillingClient.java.
package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing's ProductDetailsResponseListener (see BillingClient). */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
