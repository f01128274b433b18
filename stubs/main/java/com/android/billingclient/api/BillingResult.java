// Stand-in for the Play Billing client: the served 4.0.0 lacks PurchaseHistoryRecord.getSku() that the app
// calls, and no store app runs here. Only the members this app calls.
package com.android.billingclient.api;

/**
 * The outcome of a billing call: a {@link BillingClient.BillingResponseCode} and a message.
 */
public class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
