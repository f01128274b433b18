package syvalin.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Callbacks that BillingManager uses to report billing results. Queries pass the client's
 * BillingResult along with the list. Purchases report success with the Purchase or failure with
 * the result, and consumes report only success or failure.
 */
public interface BillingUpdatesListener {
  void onProductDetailList(BillingResult billingResult, List<SkuDetails> skuDetailsList);
  void onProductPurchaseHistoryList(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList);

  void productPurchaseFailed(BillingResult billingResult);
  void productPurchasedSuccessfully(Purchase purchase);

  void productConsumedSuccessfully();
  void productConsumeFailed();
}
