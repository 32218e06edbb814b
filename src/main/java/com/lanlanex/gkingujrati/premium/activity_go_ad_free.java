/*
 * Runs one in-app purchase per tap on Buy. It starts a billing connection, looks up the product
 * "ad_free", and uses its details to open the purchase sheet. The result arrives later through
 * onPurchasesUpdated, the listener registered when the client is built. That method records the
 * premium flag only for a PURCHASED purchase that contains the product, then returns to the home
 * screen. Every failed step, including a cancelled purchase, ends in the same not-paid toast. The
 * one client is shared by all these callbacks and is closed in onDestroy.
 */
package com.lanlanex.gkingujrati.premium;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.lanlanex.gkingujrati.R;
import com.lanlanex.gkingujrati.ey_main.MainActivity;

import java.util.Collections;
import java.util.List;

/**
 * "Buy Premium: Ad Free + Special PDFs": one in-app purchase through Google Play Billing. Only a
 * completed purchase of the product stores "is_ad_free" in the "prefs" preferences.
 */
public class activity_go_ad_free extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Used both to query the product and to recognise it among the purchases reported back, so the
     * two always agree.
     */
    static final String PRODUCT_ID = "ad_free" ;
    BillingClient billingClient ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_ad_free);
        // The activity itself is the purchases listener. Enabling pending purchases means a
        // payment completed later is reported as PENDING, which onPurchasesUpdated treats as not
        // paid.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        findViewById(R.id.buyButton).setOnClickListener(v -> buy());
    }

    private void buy() {
        // Each tap starts the connection again; the callback below runs once setup has finished.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingResponseCode.OK) {
                    notPaid();
                    return;
                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(PRODUCT_ID)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()))
                        .build();
                billingClient.queryProductDetailsAsync(params, (detailsResult, details) -> {
                    // An empty list means the store returned no product for this id. Since exactly
                    // one id was queried, only the first entry is used.
                    if (detailsResult.getResponseCode() != BillingResponseCode.OK || details.isEmpty()) {
                        notPaid();
                        return;
                    }
                    launch(details.get(0));
                });
            }

            // A dropped connection is not retried here; the next tap connects again.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void launch(ProductDetails details) {
        BillingFlowParams flow = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details)
                        .build()))
                .build();
        billingClient.launchBillingFlow(this, flow);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // purchases is null on cancellation or error. The loop looks for the first purchase that
        // is both completed and for this product, so a PENDING purchase falls through to notPaid.
        if (result.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && purchase.getProducts().contains(PRODUCT_ID)) {
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // the home screen started next already reads the flag.
                    getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("is_ad_free", true).apply();
                    Toast.makeText(this, R.string.premium_done, Toast.LENGTH_SHORT).show();
                    // The home screen is built anew, without "Buy Premium".
                    startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    // Closes this screen so that Back does not return to the purchase page.
                    finish();
                    // Skips the notPaid toast below once a valid purchase has been handled.
                    return;
                }
            }
        }
        notPaid();
    }

    private void notPaid() {
        Toast.makeText(this, R.string.premium_not_paid, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the connection that buy started; it also runs when buy was never called.
        billingClient.endConnection();
    }
}
