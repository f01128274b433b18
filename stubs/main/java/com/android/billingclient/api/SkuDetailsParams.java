// Stand-in for the Play Billing client: the served 4.0.0 lacks PurchaseHistoryRecord.getSku() that the app
// calls, and no store app runs here. Only the members this app calls.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Which products {@link BillingClient#querySkuDetailsAsync} asks about, and of which type.
 */
public class SkuDetailsParams {

    private final List<String> skusList;
    private final String skuType;

    private SkuDetailsParams(List<String> skusList, String skuType) {
        this.skusList = skusList;
        this.skuType = skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    List<String> getSkusList() {
        return skusList;
    }

    String getSkuType() {
        return skuType;
    }

    /**
     * Builds {@link SkuDetailsParams}.
     */
    public static class Builder {

        private List<String> skusList = new ArrayList<>();
        private String skuType;

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            this.skusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String skuType) {
            this.skuType = skuType;
            return this;
        }

        public SkuDetailsParams build() {
            // A type never set passes here as null; Play Billing's builder throws when the SKU
            // type is not set.
            return new SkuDetailsParams(skusList, skuType);
        }
    }
}
