package syvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.telnedex.flyco.R;
import com.telnedex.flyco.login.FcLoginDialogFragment;
import com.telnedex.flyco.preferences.FlycoPreferences;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.standin.Exchange;

import org.junit.Test;

import java.net.CookieManager;
import java.util.List;

import syvalin.ui.needSignIn.NeedSignInFragment;
import syvalin.ui.productDetail.ProductDetailFragment;

/**
 * Buying through the billing stand-in: a product counts as bought only once the app has reported
 * a purchase to the store's server and the server answers is_purchased.
 */
public class StoreBuyTest extends StoreTest {

    @Test
    public void buyEndsUnpaidAndAReportedPaymentShowsStudy() throws Exception {
        BillingClient.setTestPrice("store.engine_fire", "€4.99");
        MainActivity main = startStore();
        signInStore(main, "ayla@skyair.example", "Store#2024");
        ProductDetailFragment detail = openProduct(main, homeList(main, "FeaturedProductListFragment"), 0);
        detail.getView().findViewById(R.id.buyProductButton).performClick();
        waitFor("the billing answer", () -> "The purchase was cancelled".equals(lastToast()));
        // Lets any remaining main-thread work run before checking that nothing was reported to the
        // server.
        settle();
        assertTrue(server.requestsTo("service/service/purchaseProduct").isEmpty());
        // texts joins every visible text with "|", so this asserts the price comes first and then
        // the Buy label, for example "€4.99|Buy|".
        assertTrue(texts(detail.getView()).startsWith("€4.99|Buy|"));

        payInStore(main, "store.engine_fire");
        waitFor("Study", () -> detail.getView().findViewById(R.id.studyCourseProductButton) != null);
        Exchange report = server.requestsTo("service/service/purchaseProduct").get(0);
        assertEquals("301", report.param("product_id"));
        assertEquals("501", server.list("store_purchases").get(0).getAsJsonObject().get("user_id").getAsString());
    }

    @Test
    public void buyWhileSignedOutAsksToSignInAndReloadsTheProduct() {
        MainActivity main = startStore();
        ProductDetailFragment detail = openProduct(main, homeList(main, "BestSellerListFragment"), 0);
        // Signed out, Buy opens the NeedSignIn dialog instead of a billing flow.
        detail.getView().findViewById(R.id.buyProductButton).performClick();
        settle();
        dialog(main, NeedSignInFragment.TAG).getView().findViewById(R.id.loginButton).performClick();
        settle();
        View login = dialog(main, FcLoginDialogFragment.TAG).getView();
        ((EditText) login.findViewById(R.id.username)).setText("emre@bluewings.example");
        ((EditText) login.findViewById(R.id.password)).setText("Store#2024");
        login.findViewById(R.id.submit).performClick();
        // After the sign-in the detail is fetched again, so the server sees two detail requests.
        waitFor("the detail again", () -> server.requestsTo("service/service/detail").size() == 2);
        List<Exchange> details = server.requestsTo("service/service/detail");
        // The first fetch went out without a session and the reload with one, which proves the
        // reload followed the sign-in.
        assertNull(details.get(0).sessionId());
        assertNotNull(details.get(1).sessionId());
        waitFor("the price", () -> detail.getView().findViewById(R.id.priceTextView) != null);
        // The toolbar still carries the product's title after the reload.
        assertEquals("Dangerous Goods", main.getToolbar().getTitle().toString());
    }

    @Test
    public void aPurchaseOnlyInTheBillingHistoryIsConsumedAndNotBought() {
        // A purchase recorded before the start reaches the app only through the purchase history
        // query, never through onPurchasesUpdated, so this tests that history alone never makes a
        // product bought.
        BillingClient.recordTestPurchase("store.engine_fire");
        MainActivity main = startStore();
        signInStore(main, "ayla@skyair.example", "Store#2024");
        ProductDetailFragment detail = openProduct(main, homeList(main, "FeaturedProductListFragment"), 0);
        assertNotNull(detail.getView().findViewById(R.id.buyProductButton));
        assertTrue(server.requestsTo("service/service/purchaseProduct").isEmpty());
        assertEquals(0, server.list("store_purchases").size());
    }

    @Test
    public void aPaymentWhoseReportFailedIsReportedAfterTheNextStart() throws Exception {
        MainActivity main = startStore();
        signInStore(main, "ayla@skyair.example", "Store#2024");
        ProductDetailFragment detail = openProduct(main, homeList(main, "FeaturedProductListFragment"), 0);
        // The store's session is lost, so the report of the payment is refused.
        ((CookieManager) MobiREST.getClient().getCookieHandler()).getCookieStore().removeAll();
        payInStore(main, "store.engine_fire");
        waitFor("the refused report", () -> server.requestsTo("service/service/purchaseProduct").size() == 1);
        // The refusal asks for a sign-in again: the stored account opens the learner's session, and
        // that stores the learner. Only then has the refusal been handled.
        waitFor("the sign-in the refusal starts", () -> "1".equals(FlycoPreferences.getUserAccount().getUserId()));
        // The refused report leaves the product unbought: Buy stays and the server stores no
        // purchase.
        assertNotNull(detail.getView().findViewById(R.id.buyProductButton));
        assertEquals(0, server.list("store_purchases").size());

        // The next start signs in again with the stored account; opening the product reports the payment.
        MainActivity again = startStore();
        // The sign-in button is hidden once the stored account has signed in automatically.
        waitFor("the automatic sign-in", () -> !again.getToolbar().getMenu().findItem(R.id.signInBarButton).isVisible());
        ProductDetailFragment reopened = openProduct(again, homeList(again, "FeaturedProductListFragment"), 0);
        waitFor("Study", () -> reopened.getView().findViewById(R.id.studyCourseProductButton) != null);
        // Two reports, the refused one and the one sent after this start, and only the second was
        // stored.
        assertEquals(2, server.requestsTo("service/service/purchaseProduct").size());
        assertEquals(1, server.list("store_purchases").size());
    }
}
