// Stand-in for the Play Billing client: the served 4.0.0 lacks PurchaseHistoryRecord.getSku() that the app
// calls, and no store app runs here. Only the members this app calls.
package com.android.billingclient.api;

/**
 * The product {@link BillingClient#launchBillingFlow} offers for sale.
 */
public class BillingFlowParams {

    private final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    /**
     * Builds {@link BillingFlowParams}.
     */
    public static class Builder {

        private SkuDetails skuDetails;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
