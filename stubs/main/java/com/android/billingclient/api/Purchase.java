// Stand-in for the Play Billing client: the served 4.0.0 lacks PurchaseHistoryRecord.getSku() that the app
// calls, and no store app runs here. Only the members this app calls.
package com.android.billingclient.api;

/**
 * A product the user owns, known by its purchase token until it is consumed.
 */
public class Purchase {

    /**
     * The states of a purchase.
     */
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String sku;
    private final String purchaseToken;
    private boolean acknowledged;

    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        // Always PURCHASED here; Play Billing reports each purchase's real state, which may also
        // be PENDING.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    String getSku() {
        return sku;
    }

    void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }
}
