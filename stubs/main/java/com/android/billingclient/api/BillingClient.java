// Stand-in for the Play Billing client: the served 4.0.0 lacks PurchaseHistoryRecord.getSku() that the app
// calls, and no store app runs here. Only the members this app calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * A billing client with no store behind it. It connects at once, prices every in-app product,
 * and answers unpaid: the user owns nothing and has bought nothing, and every purchase flow ends
 * cancelled. Only a test can put a purchase on record ({@link #recordTestPurchase}) or give a
 * product its own price ({@link #setTestPrice}). Answers come on the main thread, after the call
 * returns, like those of a real store connection.
 */
public class BillingClient {

    private static final String TAG = "BillingClient";
    /** The price of a product a test gave no price: 0.99 in US dollars. */
    private static final long DEFAULT_PRICE_MICROS = 990000L;

    /**
     * The response codes of billing results.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    /**
     * The types of products.
     */
    public @interface SkuType {
        String INAPP = "inapp";
    }

    /** The purchases the user owns, shared by every client of the process as one account's are. */
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static final Map<String, String> testPrices = new HashMap<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored here, whereas the library's client uses it to bind to the Play
     * Store's billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Test only: puts a purchase of the product on record, as if the user had bought it
     * elsewhere. It shows in the purchase history until it is consumed. Returns its token.
     */
    public static String recordTestPurchase(String sku) {
        Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
        synchronized (ownedPurchases) {
            ownedPurchases.add(purchase);
        }
        return purchase.getPurchaseToken();
    }

    /**
     * Test only: the formatted price the product is offered at, instead of the default price.
     */
    public static void setTestPrice(String sku, String price) {
        synchronized (testPrices) {
            testPrices.put(sku, price);
        }
    }

    /**
     * Test only: forgets the recorded purchases and the prices set by tests.
     */
    public static void resetTestState() {
        synchronized (ownedPurchases) {
            ownedPurchases.clear();
        }
        synchronized (testPrices) {
            testPrices.clear();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Setup always succeeds here; the library's connection can fail, for example when
                // billing is unavailable on the device.
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "Connected"));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            postDisconnected(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(disconnected(), null);
                }
            });
            return;
        }
        final List<SkuDetails> skuDetailsList = new ArrayList<>();
        // Only in-app products are sold; a query for another type finds none.
        if (SkuType.INAPP.equals(params.getSkuType())) {
            for (String sku : params.getSkusList()) {
                skuDetailsList.add(new SkuDetails(sku, priceOf(sku)));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), skuDetailsList);
            }
        });
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        if (!ready) {
            postDisconnected(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchaseHistoryResponse(disconnected(), null);
                }
            });
            return;
        }
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        // History here lists only unconsumed purchases, one record each, whereas the library
        // returns the most recent purchase of each product even after it was consumed.
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (ownedPurchases) {
                for (Purchase purchase : ownedPurchases) {
                    records.add(new PurchaseHistoryRecord(purchase.getSku(), purchase.getPurchaseToken()));
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), records);
            }
        });
    }

    /**
     * There is no store to pay in, so the flow ends cancelled: the purchases listener is told
     * USER_CANCELED with no purchases. The returned result only says whether the flow started.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        if (params.getSkuDetails() == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "No product to buy");
        }
        Log.i(TAG, "launchBillingFlow: " + params.getSkuDetails().getSku() + " is not paid, no store runs here");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase was cancelled"), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        if (!ready) {
            postDisconnected(new Runnable() {
                @Override
                public void run() {
                    listener.onAcknowledgePurchaseResponse(disconnected());
                }
            });
            return;
        }
        final BillingResult result;
        synchronized (ownedPurchases) {
            Purchase purchase = findOwned(params.getPurchaseToken());
            if (purchase != null) {
                purchase.setAcknowledged(true);
                result = new BillingResult(BillingResponseCode.OK, "");
            } else {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase has this token");
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    /**
     * Removes the purchase from the owned ones, so the product can be bought again.
     */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String purchaseToken = params.getPurchaseToken();
        if (!ready) {
            postDisconnected(new Runnable() {
                @Override
                public void run() {
                    listener.onConsumeResponse(disconnected(), purchaseToken);
                }
            });
            return;
        }
        final BillingResult result;
        synchronized (ownedPurchases) {
            Purchase purchase = findOwned(purchaseToken);
            if (purchase != null) {
                ownedPurchases.remove(purchase);
                result = new BillingResult(BillingResponseCode.OK, "");
            } else {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase has this token");
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, purchaseToken);
            }
        });
    }

    private static Purchase findOwned(String purchaseToken) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static String priceOf(String sku) {
        synchronized (testPrices) {
            String price = testPrices.get(sku);
            if (price != null) {
                return price;
            }
        }
        // The default is formatted in US dollars whatever the device locale: 990000 / 1000000.0 =
        // 0.99 gives "$0.99". The store instead gives prices set for the product in the user's
        // currency.
        return NumberFormat.getCurrencyInstance(Locale.US).format(DEFAULT_PRICE_MICROS / 1000000.0);
    }

    private void postDisconnected(Runnable answer) {
        Log.w(TAG, "The client is not connected");
        mainHandler.post(answer);
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "The client is not connected");
    }

    /**
     * Builds a {@link BillingClient}. Pending purchases must be enabled and a purchases listener
     * set before {@link #build}.
     */
    public static class Builder {

        private boolean pendingPurchasesEnabled;
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Pending purchases must be enabled");
            }
            if (listener == null) {
                throw new IllegalArgumentException("A purchases listener must be set");
            }
            return new BillingClient(listener);
        }
    }
}
