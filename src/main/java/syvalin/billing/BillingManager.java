/*
 * Wraps a Play Billing BillingClient for one activity. Each public request goes through
 * startServiceConnectionIfNeeded. That method runs the request at once if the client is ready, or
 * after a connection succeeds. Results go to one optional BillingUpdatesListener; with none set
 * they are dropped. Purchases from the billing flow come back through onPurchasesUpdated, where
 * newly bought items are acknowledged. destroy closes the connection.
 */
package syvalin.billing;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.telnedex.flyco.util.MobiLog;

import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";
    /**
     * Built with pending purchases enabled and this object as its listener, so outcomes of
     * launchBillingFlow arrive in onPurchasesUpdated.
     */
    private final BillingClient billingClient;
    /**
     * Needed by launchBillingFlow to show the purchase screen.
     */
    private Activity activity;
    /**
     * Optional; every callback checks it for null before reporting.
     */
    private BillingUpdatesListener billingUpdatesListener;

    public BillingManager(Activity activity) {
        this.activity = activity;

        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
    }

    public void setBillingUpdatesListener(BillingUpdatesListener billingUpdatesListener) {
        this.billingUpdatesListener = billingUpdatesListener;
    }

    public BillingUpdatesListener getBillingUpdatesListener() {
        return billingUpdatesListener;
    }

    /**
     * Each purchase is handled when the code is OK and the list is non-null. Any other code, such
     * as a user cancel, or a null list yields one productPurchaseFailed with that result. OK with
     * an empty list reports nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            if (billingUpdatesListener != null) {
                billingUpdatesListener.productPurchaseFailed(billingResult);
            }
        }
    }

    /**
     * Only PURCHASED items that are not yet acknowledged get a callback. Pending or already
     * acknowledged purchases produce none. Success or failure is decided by the acknowledgement
     * result, not by the purchase itself.
     */
    private void handlePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingUpdatesListener != null) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                billingUpdatesListener.productPurchasedSuccessfully(purchase);
                            } else {
                                billingUpdatesListener.productPurchaseFailed(billingResult);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * When the client is ready, the runnable runs right away on the caller's thread, and a null
     * runnable does nothing. If setup fails, the runnable is dropped with only a log line and no
     * listener callback. A disconnect is only logged; since isReady is then false, the next
     * request starts a new connection.
     */
    private void startServiceConnectionIfNeeded(@Nullable final Runnable executeOnSuccess) {
        if (billingClient.isReady()) {
            if (executeOnSuccess != null) {
                executeOnSuccess.run();
                MobiLog.i(TAG, "startServiceConnectionIfNeeded: billingclient is ready");
            }

        } else {
            // Start the setup asynchronously. The non-null BillingClient instance returned from
            // newBuilder() is initially not ready to make billing requests, and using it for such
            // requests will result in an error response code. This method is used to get the
            // billing client into a ready state where it can be used for queries and purchases.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        MobiLog.i(TAG, "onBillingSetupFinished() response: " + billingResult.getDebugMessage());

                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }
                    } else {
                        MobiLog.w(TAG, "onBillingSetupFinished() error code: " + billingResult.getDebugMessage());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    MobiLog.w(TAG, "onBillingServiceDisconnected()");

                }
            });
        }
    }

    /**
     * The listener receives the result code and list as the client returns them, error codes
     * included.
     */
    public void querySkuDetailsAsync(@BillingClient.SkuType final String itemType, final List<String> skuList) {
        MobiLog.i(TAG, "Product detail is called");

        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams skuDetails = SkuDetailsParams.newBuilder()
                                                  .setSkusList(skuList)
                                                  .setType(itemType)
                                                  .build();

                billingClient.querySkuDetailsAsync(skuDetails, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingUpdatesListener != null) {
                            billingUpdatesListener.onProductDetailList(billingResult, skuDetailsList);
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks only for in-app product history, not subscriptions.
     */
    public void queryPurchaseHistoryAsync() {
        MobiLog.i(TAG, "Purchase history is called");

        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                        if (billingUpdatesListener != null) {
                            billingUpdatesListener.onProductPurchaseHistoryList(billingResult, purchaseHistoryRecordList);
                        }
                    }
                });
            }
        });


    }

    /**
     * The SkuDetails would come from an earlier querySkuDetailsAsync result. Nothing is reported
     * here; the outcome reaches the listener through onPurchasesUpdated and handlePurchase.
     */
    public void startPurchaseFlow(final SkuDetails skuDetails) {
        MobiLog.i(TAG, "Purchase flow is started");

        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                   .setSkuDetails(skuDetails)
                                                   .build();

                billingClient.launchBillingFlow(activity, flowParams);
                // response codes are handled in onPurchasesUpdated()
            }
        });
    }

    /**
     * Ends the client connection opened by startServiceConnectionIfNeeded.
     */
    public void destroy() {
        billingClient.endConnection();
    }

    /**
     * Consuming a purchase token lets the product be bought again. The listener learns only
     * success or failure, without the token or BillingResult.
     */
    public void consumeProducts(final String purchaseToken) {
        MobiLog.i(TAG, "Product is consumed");

        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                                  .setPurchaseToken(purchaseToken)
                                                  .build();

                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Handle the success of the consume operation.
                            if (billingUpdatesListener != null) {
                                billingUpdatesListener.productConsumedSuccessfully();
                            }
                        } else {
                            if (billingUpdatesListener != null) {
                                billingUpdatesListener.productConsumeFailed();
                            }
                        }
                    }
                };
                billingClient.consumeAsync(consumeParams, listener);

            }
        });
    }
}
