// Stand-in for Google Play Billing's BillingResult (com.android.billingclient:billing, not served here); see BillingClient.java.
package com.android.billingclient.api;

/** Stand-in for Google Play Billing's BillingResult (see BillingClient). */
public final class BillingResult {
    /**
     * Keeps no debug message, unlike the library's result.
     */
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
