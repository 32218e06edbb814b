// Stand-in for Google Play Billing's PurchasesUpdatedListener (com.android.billingclient:billing, not served here); see BillingClient.java.
package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing's PurchasesUpdatedListener (see BillingClient). */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
