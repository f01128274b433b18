// Stand-in for the Play Billing client: the served 4.0.0 lacks PurchaseHistoryRecord.getSku() that the app
// calls, and no store app runs here. Only the members this app calls.
package com.android.billingclient.api;

/**
 * Receives the answer of {@link BillingClient#acknowledgePurchase}.
 */
public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
