// Stand-in for the Play Billing client: the served 4.0.0 lacks PurchaseHistoryRecord.getSku() that the app
// calls, and no store app runs here. Only the members this app calls.
package com.android.billingclient.api;

/**
 * The purchase {@link BillingClient#consumeAsync} consumes, by its token.
 */
public class ConsumeParams {

    private final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Builds {@link ConsumeParams}.
     */
    public static class Builder {

        private String purchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            // A null token passes here; Play Billing's builder throws when no purchase token is
            // set.
            return new ConsumeParams(purchaseToken);
        }
    }
}
