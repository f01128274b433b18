/*
 * Walks the store's browse screens inside MainActivity against the test server. Launch shows the
 * toolbar and drawer, and Home shows the category, featured and best-seller lists. The walk goes
 * on from category to sub-category to products with the search filter, then product detail with
 * its image slider and preview video dialog, the search screen and the info page. Screens are
 * fragments opened by tapping rows or navigation entries and checked through the toolbar title and
 * joined view texts. An ActivityController turns the device or recreates the activity to show Home
 * comes back. seekBarUpdates counts the preview's pending callbacks on the main looper, and sorted
 * makes the search result order-independent.
 */
package syvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.telnedex.flyco.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import syvalin.ui.categories.ProductCategoriesFragment;
import syvalin.ui.productDetail.PreviewVideoFragment;
import syvalin.ui.productDetail.ProductDetailFragment;
import syvalin.ui.profile.ProfileFragment;
import syvalin.ui.products.ProductsFragment;
import syvalin.ui.searchProducts.SearchProductsFragment;
import syvalin.ui.syvalinInfo.SyvalinInfoFragment;

/**
 * The store's browsing jobs from its launcher: the main screen, Home, categories and products,
 * product detail, search and the info page.
 */
public class StoreBrowseTest extends StoreTest {

    @Test
    public void splashOpensTheMainScreenWithToolbarAndDrawer() {
        MainActivity main = startStore();
        assertEquals("HOME", main.getToolbar().getTitle().toString());
        assertTrue(main.getToolbar().getMenu().findItem(R.id.reloadBarButton).isVisible());
        assertTrue(main.getToolbar().getMenu().findItem(R.id.signInBarButton).isVisible());
        // The drawer's labels come joined in view order, each followed by a bar.
        assertEquals("Home|Search|Account|Info|", texts(main.findViewById(R.id.navigationContainer)));
    }

    @Test
    public void homeShowsCategoriesFeaturedAndBestSellersFromTheServer() {
        MainActivity main = startStore();
        // Home's text starts with the categories heading, the two category names with their
        // trailing space and the featured heading.
        assertTrue(texts(top(main).getView()).startsWith("CATEGORIES|PILOT |CABIN CREW |FEATURED PRODUCTS|"));
        assertEquals(2, homeList(main, "FeaturedProductListFragment").getAdapter().getItemCount());
        assertEquals(3, homeList(main, "BestSellerListFragment").getAdapter().getItemCount());
        // Best sellers come most sold first: Dangerous Goods (75), Engine Fire Procedures (40), Cabin Fire Fighting (12).
        openProduct(main, homeList(main, "BestSellerListFragment"), 2);
        // Position 2 is the last of the three best sellers, and its detail screen puts the name in
        // the toolbar title.
        assertEquals("Cabin Fire Fighting", main.getToolbar().getTitle().toString());
    }

    @Test
    public void homeTurnedBeforeItsListsArriveShowsThemWhenTheyCome() {
        ActivityController<MainActivity> store = launchStore();
        // The device turns while Home's requests are still out; the main screen handles the turn itself.
        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange hands the new configuration to the same activity instance.
        // homeLoaded then waits until the late answers fill both lists.
        store.configurationChange();
        MainActivity main = homeLoaded(store.get());
        assertEquals(2, homeList(main, "FeaturedProductListFragment").getAdapter().getItemCount());
        assertEquals(3, homeList(main, "BestSellerListFragment").getAdapter().getItemCount());
    }

    @Test
    public void theStoreComesBackAtHomeWhenRecreatedOnAnyOfItsScreens() {
        ActivityController<MainActivity> store = launchStore();
        // Signed in first, so every recreation below also runs with a user present.
        signInStore(homeLoaded(store.get()), "ayla@skyair.example", "Store#2024");
        store.recreate();
        // recreate replaces the activity, so main is fetched from the controller again after each
        // recreate.
        MainActivity main = homeLoaded(store.get());
        assertEquals(3, homeList(main, "BestSellerListFragment").getAdapter().getItemCount());

        row(homeList(main, "CategoryListFragment"), 0).performClick();
        opened(main, ProductCategoriesFragment.class);
        // The first recreate is on the category screen. The next ones come on products, the
        // preview dialog and the profile, and each must land back on Home.
        store.recreate();
        main = homeLoaded(store.get());
        row(homeList(main, "CategoryListFragment"), 0).performClick();
        RecyclerView subcategories = opened(main, ProductCategoriesFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor("the sub-categories", () -> subcategories.getAdapter() != null);
        row(subcategories, 0).performClick();
        opened(main, ProductsFragment.class);
        store.recreate();
        main = homeLoaded(store.get());

        // The first featured product's preview is started so that the recreate happens with its
        // dialog showing.
        openProduct(main, homeList(main, "FeaturedProductListFragment"), 0).getView().findViewById(R.id.watchPreviewButton).performClick();
        settle();
        store.recreate();
        main = homeLoaded(store.get());
        assertEquals(2, homeList(main, "FeaturedProductListFragment").getAdapter().getItemCount());

        main.findViewById(R.id.navAccount).performClick();
        opened(main, ProfileFragment.class);
        settle();
        store.recreate();
        main = homeLoaded(store.get());
        // Even from the profile, the recreated store is titled HOME.
        assertEquals("HOME", main.getToolbar().getTitle().toString());
    }

    @Test
    public void categoryLeadsToSubcategoriesAndProductsThatTheSearchBoxFilters() {
        MainActivity main = startStore();
        row(homeList(main, "CategoryListFragment"), 0).performClick();
        ProductCategoriesFragment categories = opened(main, ProductCategoriesFragment.class);
        RecyclerView subcategories = categories.getView().findViewById(R.id.recyclerView);
        waitFor("the sub-categories", () -> subcategories.getAdapter() != null);
        // The category screen's title is the category's upper-case name.
        assertEquals("PILOT COURSES", main.getToolbar().getTitle().toString());
        assertEquals("Emergency Procedures|Human Factors|", rows(subcategories));

        row(subcategories, 0).performClick();
        ProductsFragment products = opened(main, ProductsFragment.class);
        waitFor("the products", () -> products.adapter != null);
        assertEquals("Emergency Procedures", main.getToolbar().getTitle().toString());
        assertEquals(2, products.getRecyclerView().getAdapter().getItemCount());
        ((SearchView) products.getView().findViewById(R.id.productSearchView)).setQuery("GOODS", false);
        // setQuery with submit false filters as the text changes, ignoring case: GOODS keeps only
        // Dangerous Goods of the two products.
        assertEquals(1, products.getRecyclerView().getAdapter().getItemCount());
        openProduct(main, products.getRecyclerView(), 0);
        assertEquals("Dangerous Goods", main.getToolbar().getTitle().toString());
    }

    @Test
    public void productDetailShowsImagesTextsUnitsPriceAndPlaysThePreview() {
        // The billing price for this product id is set before launch, so the detail shows it as
        // its first text.
        BillingClient.setTestPrice("store.engine_fire", "€4.99");
        MainActivity main = startStore();
        ProductDetailFragment detail = openProduct(main, homeList(main, "FeaturedProductListFragment"), 0);
        View view = detail.getView();
        String shown = texts(view);
        assertTrue(shown, shown.startsWith("€4.99|"));
        assertTrue(shown, shown.contains("Recognise an engine fire, run the memory items"));
        // The unit rows come out as label and value pairs in the joined text.
        assertTrue(shown, shown.contains("Course Info|Duration|3 hours|Availability|365|"));
        assertTrue(shown, shown.contains("Course Contents|") && shown.contains("Fire Detection") && shown.contains("Warning Systems") && shown.contains("Fire Drill"));
        // The thumb, then the product's two images.
        assertEquals(3, ((ViewPager) ((ViewGroup) view.findViewById(R.id.productImageSlider)).getChildAt(0)).getAdapter().getCount());

        view.findViewById(R.id.watchPreviewButton).performClick();
        settle();
        // The preview dialog lives in the child manager of the detail's second child fragment,
        // under the PreviewVideoFragment tag.
        DialogFragment preview = (DialogFragment) detail.getChildFragmentManager().getFragments().get(1)
                .getChildFragmentManager().findFragmentByTag("PreviewVideoFragment");
        VideoView video = preview.getView().findViewById(R.id.previewVideoView);
        assertEquals(server.base() + "/files/engine_fire_preview.mp4", shadowOf(video).getVideoPath());

        // The player tells the video's length; play pauses, plays again, and the seek bar follows it once.
        shadowOf(video).setDuration(5000);
        // Preparing hands the preview its 5000 ms length. That length is the seek bar's end, so
        // the progress reads 5000 after the last video completes.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        View play = preview.getView().findViewById(R.id.playButton);
        play.performClick();
        // The first tap pauses and the second plays again, so the state is START with one seek-bar
        // update queued.
        play.performClick();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(1, seekBarUpdates());
        // The first preview ends and play goes on to the next; when the last ends, play starts it again.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // After the first preview completes, play moves on to the checklist video.
        play.performClick();
        assertEquals(server.base() + "/files/engine_fire_checklist.mp4", shadowOf(video).getVideoPath());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        SeekBar seekBar = preview.getView().findViewById(R.id.seekBar);
        assertEquals(5000, seekBar.getProgress());
        play.performClick();
        // Play after the last video restarts from 0 and queues one update, not a second one beside
        // the first.
        assertEquals(0, seekBar.getProgress());
        assertEquals(1, seekBarUpdates());
        // Closing the dialog stops the seek bar's updates.
        preview.getView().findViewById(R.id.closeButton).performClick();
        // Closing removes the queued updates, leaving none.
        settle();
        assertEquals(0, seekBarUpdates());
    }

    /** The preview's seek-bar updates waiting in the main looper's queue. */
    private static int seekBarUpdates() {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        int count = 0;
        // The walk holds the queue's monitor so messages posted meanwhile can't change the list
        // under it.
        synchronized (queue) {
            // mMessages and next are private MessageQueue fields read by reflection, giving the
            // pending messages as a linked list.
            Message first = ReflectionHelpers.getField(queue, "mMessages");
            for (Message message = first; message != null; message = ReflectionHelpers.getField(message, "next")) {
                // Only posted runnables count, and only those whose class is nested in
                // PreviewVideoFragment, with a name that starts with that class name and a dollar
                // sign.
                if (message.getCallback() != null && message.getCallback().getClass().getName().startsWith(PreviewVideoFragment.class.getName() + "$")) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void searchListsEveryProductAndOpensTheOneTapped() {
        MainActivity main = startStore();
        main.findViewById(R.id.navSearch).performClick();
        SearchProductsFragment search = opened(main, SearchProductsFragment.class);
        // The search screen lists all four products before any query is typed.
        waitFor("all four products", () -> search.getRecyclerView().getAdapter().getItemCount() == 4);
        ((SearchView) search.getView().findViewById(R.id.productSearchView)).setQuery("fire", false);
        assertEquals("Engine Fire Procedures|Cabin Fire Fighting|", sorted(rows(search.getRecyclerView())));
        ((SearchView) search.getView().findViewById(R.id.productSearchView)).setQuery("CABIN", false);
        // CABIN leaves only Cabin Fire Fighting, at position 0.
        openProduct(main, search.getRecyclerView(), 0);
        assertEquals("Cabin Fire Fighting", main.getToolbar().getTitle().toString());
    }

    @Test
    public void infoShowsTheServersPageInTheLightThemeAndShares() {
        MainActivity main = startStore();
        main.findViewById(R.id.navInfo).performClick();
        SyvalinInfoFragment info = opened(main, SyvalinInfoFragment.class);
        WebView web = info.getView().findViewById(R.id.infoWebView);
        waitFor("the info page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The page is loaded as data in black text on white, the light theme's colours.
        assertTrue(html, html.contains("About the store") && html.contains("color:#000000; background-color:#FFFFFF"));
        assertEquals("INFO", main.getToolbar().getTitle().toString());

        info.getView().findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The share button starts a chooser; the ACTION_SEND intent sits in its EXTRA_INTENT
        // extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(text(R.string.share_body), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The rows joined in name order, since the search lists products in the order the answers came. */
    private static String sorted(String rows) {
        // The bar is escaped because split takes a regex, and split drops the empty piece after
        // the last bar.
        String[] names = rows.split("\\|");
        // Names are sorted in reverse order: Cabin Fire Fighting and Engine Fire Procedures become
        // "Engine Fire Procedures|Cabin Fire Fighting|" in whatever order they arrived.
        java.util.Arrays.sort(names, java.util.Collections.reverseOrder());
        return String.join("|", names) + "|";
    }
}
