// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, not served here); see BillingClient.java.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, not served
 * here). The store answers unpaid: every purchase flow ends USER_CANCELED with no purchase. Only a
 * test's call to completeNextPurchaseForTest() makes the next flow end with a purchase.
 */
public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    private static boolean purchaseNext;
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Called by tests only. */
    public static void completeNextPurchaseForTest() {
        purchaseNext = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // The framework-free setup answers OK at once, inside this call; the library reports setup
        // later, after it binds to the store.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection() {
    }

    /**
     * Every requested id gets details and the answer arrives inside this call; the library returns
     * only products the store knows, and asynchronously.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId));
        }
        detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (purchaseNext) {
            purchaseNext = false;
            List<String> products = new ArrayList<>();
            for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
                products.add(p.productDetails.getProductId());
            }
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(new Purchase(products));
            // The listener runs before launchBillingFlow returns; with the library the result of a
            // flow arrives later, after the purchase screen closes.
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        }
        return new BillingResult(BillingResponseCode.OK);
    }
}
