package syvalin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.login.FcLoginDialogFragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.Collections;

import syvalin.common.BaseSyvalinFragment;
import syvalin.ui.home.HomeFragment;
import syvalin.ui.needSignIn.NeedSignInFragment;
import syvalin.ui.productDetail.ProductDetailFragment;

/**
 * Base of the store's job tests: starts the store's launcher against the stand-in server, with
 * the billing stand-in unpaid, and the steps the store's jobs share.
 */
public abstract class StoreTest extends StandInTest {

    @Before
    public void resetBilling() {
        BillingClient.resetTestState();
    }

    /** Starts the store's launcher, follows its splash, and waits for Home's lists from the server. */
    public static MainActivity startStore() {
        // launchStore().get() gives the activity the splash started; homeLoaded then blocks until
        // Home's lists arrived.
        return homeLoaded(launchStore().get());
    }

    /** Starts the store's launcher and the main screen its splash starts; returns that screen's controller. */
    public static ActivityController<MainActivity> launchStore() {
        SyvalinSplashActivity splash = Robolectric.buildActivity(SyvalinSplashActivity.class).setup().get();
        // Advances the main looper's clock by 4 seconds, so posted work due within that time runs;
        // the splash must start the next screen inside this window, or no started intent is
        // recorded and the next line fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building MainActivity from the splash's own intent keeps any extras the splash put on
        // it.
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Waits for Home's lists from the server on the main screen. */
    public static MainActivity homeLoaded(MainActivity main) {
        // Three child fragments means all of Home's lists (categories, featured, best sellers)
        // were added, which happens once their data came.
        waitFor("Home's lists", () -> top(main) instanceof HomeFragment
                && top(main).getChildFragmentManager().getFragments().size() == 3);
        return main;
    }

    public static BaseSyvalinFragment top(MainActivity main) {
        // The app's navigation manager decides which fragment counts as on top, not the fragment
        // manager.
        return main.navigationManager.getTopFragment();
    }

    /** The fragment on top once the last navigation ran, of the given type. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T opened(MainActivity main, Class<T> type) {
        // Waits for both the type and a created view, so callers can look up views at once.
        waitFor(type.getSimpleName(), () -> type.isInstance(top(main)) && top(main).getView() != null);
        return (T) top(main);
    }

    /** Taps the toolbar's sign-in button; returns the dialog that offers Login and Sign up. */
    public static View signInChoice(MainActivity main) {
        // performIdentifierAction runs the menu item as a tap would.
        main.getToolbar().getMenu().performIdentifierAction(R.id.signInBarButton, 0);
        settle();
        return dialog(main, NeedSignInFragment.TAG).getView();
    }

    /** Taps the toolbar's sign-in button, then Login, and sends the sign-in dialog. */
    public static FcLoginDialogFragment submitSignIn(MainActivity main, String email, String password) {
        // Login is inside the NeedSignIn dialog, which must be open first; settle lets the login
        // dialog be shown before it is looked up.
        signInChoice(main).findViewById(R.id.loginButton).performClick();
        settle();
        FcLoginDialogFragment login = (FcLoginDialogFragment) dialog(main, FcLoginDialogFragment.TAG);
        ((EditText) login.getView().findViewById(R.id.username)).setText(email);
        ((EditText) login.getView().findViewById(R.id.password)).setText(password);
        // Returns right after the tap without waiting for the server; signInStore adds that wait.
        login.getView().findViewById(R.id.submit).performClick();
        return login;
    }

    public static void signInStore(MainActivity main, String email, String password) {
        submitSignIn(main, email, password);
        // Signed in means a user is stored and the NeedSignIn dialog has closed.
        waitFor("the store sign-in", () -> UserAccountInstance.getUser() != null && dialog(main, NeedSignInFragment.TAG) == null);
    }

    /** The list of one of Home's child lists: CategoryListFragment, FeaturedProductListFragment, BestSellerListFragment. */
    public static RecyclerView homeList(MainActivity main, String child) {
        // Needs Home on top; a tag that names no child gives null from findFragmentByTag, and the
        // chained call then throws.
        return top(main).getChildFragmentManager().findFragmentByTag(child).getView().findViewById(R.id.productRecyclerView);
    }

    /** Taps the row and waits for the product detail with its menu (buy or study). */
    public static ProductDetailFragment openProduct(MainActivity main, RecyclerView list, int position) {
        row(list, position).performClick();
        ProductDetailFragment detail = opened(main, ProductDetailFragment.class);
        // Either the price, shown while the product is unbought, or Study, shown once bought,
        // means the menu is loaded.
        waitFor("the product menu", () -> detail.getView().findViewById(R.id.priceTextView) != null
                || detail.getView().findViewById(R.id.studyCourseProductButton) != null);
        return detail;
    }

    /**
     * Plays the store's part after a payment: puts the purchase on record in the billing stand-in
     * and tells the app's billing listener of it, as the store does when a payment completes.
     */
    public static void payInStore(MainActivity main, String sku) throws Exception {
        String token = BillingClient.recordTestPurchase(sku);
        Constructor<Purchase> purchase = Purchase.class.getDeclaredConstructor(String.class, String.class);
        Constructor<BillingResult> result = BillingResult.class.getDeclaredConstructor(int.class, String.class);
        // These constructors are reached by reflection and setAccessible so the test, outside the
        // billing package, can call them whether or not they are public.
        purchase.setAccessible(true);
        result.setAccessible(true);
        // The listener is called directly on the test's thread with OK and the one purchase, not
        // posted, so the app starts its report before this returns.
        main.getBillingManager().onPurchasesUpdated(result.newInstance(BillingClient.BillingResponseCode.OK, ""),
                Collections.singletonList(purchase.newInstance(sku, token)));
    }

    /** Signs in, opens the first featured product and buys it; returns its detail showing Study. */
    public static ProductDetailFragment buyFirstFeatured(MainActivity main) throws Exception {
        signInStore(main, "ayla@skyair.example", "Store#2024");
        ProductDetailFragment detail = openProduct(main, homeList(main, "FeaturedProductListFragment"), 0);
        // Same account and product as the purchase tests, so callers get a detail already showing
        // Study.
        payInStore(main, "store.engine_fire");
        waitFor("Study", () -> detail.getView().findViewById(R.id.studyCourseProductButton) != null);
        return detail;
    }

    /** The row at the position, laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Scrolling only asks for a layout; idling the main looper runs it, without which the
        // holder below can be null.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Every text shown under the view, joined by "|". */
    public static String texts(View view) {
        if (view instanceof TextView) {
            // Buttons are TextViews too, so their labels are collected; a TextView's own
            // visibility is not checked.
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // Only visible groups are walked, so hidden sections add nothing; any other view adds "".
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The texts of every row of the list. */
    public static String rows(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Goes through row() for each index so every row is scrolled into view and laid out
            // before its texts are read.
            all.append(texts(row(list, i)));
        }
        return all.toString();
    }
}
