/*
 * Walks the store's catalogue in three levels of requests: top categories, then their
 * subcategories, then each subcategory's products. Every product answer is merged into one shared
 * list as it arrives. The list and the set of loaded ids are shared by all callbacks and cleared
 * together by requestProducts. The adapter only ever shows a list filtered from them with the
 * current query. initView creates the list once per fragment instance, the reload button restarts
 * the walk, and onResume and onDestroyView show and hide the toolbar's reload button.
 */
package syvalin.ui.searchProducts;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.model.syvalin.CategoryModel;
import com.telnedex.flyco.model.syvalin.ProductModel;
import com.telnedex.flyco.service.FCAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.SyvaLinServices;
import com.telnedex.flyco.view.SimpleDividerItemDecoration;

import syvalin.common.ProductCollectionFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Drawer search screen. It gathers every product of the store the way a user reaches them
 * (categories, then their subcategories, then the products of each subcategory) and narrows the
 * list by name as the user types. A tap opens the product detail.
 */
public class SearchProductsFragment extends ProductCollectionFragment {

    private SearchProductsAdapter adapter;
    /**
     * Ids of the products already in the list, so a product found under several subcategories
     * (or again after a reload) is listed once.
     */
    private final Set<String> loadedProductIds = new HashSet<>();
    /**
     * The last text passed to filterData; every redraw filters with it, so answers that arrive
     * later still respect what the user typed.
     */
    private String searchQuery = "";

    public SearchProductsFragment() {
        super("SEARCH", true);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        getMainActivity().showBackButton(false);

        // A new view starts with the whole list; a search text restored into its field filters it
        // again through onQueryTextChange.
        searchQuery = "";
        // Products are gathered only once; coming back from a detail reuses them. The reload
        // button gathers them again.
        boolean isFirstLoad = productModelList == null;
        if (isFirstLoad) {
            productModelList = new ArrayList<>();
        }
        // Built on every new view and starting on the full list; the first setData call swaps in
        // whatever getFilteredList returns.
        adapter = new SearchProductsAdapter(productModelList);
        adapter.setProductCollectionListener(this);
        getRecyclerView().addItemDecoration(new SimpleDividerItemDecoration());
        initRecyclerViewForProducts(adapter, new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        if (isFirstLoad) {
            requestProducts();
        }
    }

    //region Requests
    /**
     * Starts the walk over the top-level categories. Each answer adds its products to the list
     * as it arrives.
     */
    private void requestProducts() {
        // Both collections are cleared together so the id set keeps matching the list; clearing
        // only the list would leave ids behind that block those products from coming back.
        productModelList.clear();
        loadedProductIds.clear();
        adapter.setData(getFilteredList(searchQuery));

        MobiREST.get(getContext(), SyvaLinServices.categoriesServiceUrl, null, new FCAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement response) {
                // isAdded drops answers that come after the fragment has left its activity, when
                // getContext would be null for the next requests.
                if (!isAdded()) {
                    return;
                }
                // The walk fans out: each top category starts its own request without waiting for
                // the others.
                for (CategoryModel category : parseCategories(response)) {
                    requestSubcategories(category);
                }
            }
        });
    }

    private void requestSubcategories(CategoryModel parentCategory) {
        MobiRequestParams params = new MobiRequestParams();
        params.put("parent_category_id", parentCategory.getCategoryId());

        MobiREST.get(getContext(), SyvaLinServices.categoriesServiceUrl, params, new FCAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement response) {
                if (!isAdded()) {
                    return;
                }
                for (CategoryModel subcategory : parseCategories(response)) {
                    // Only the second level is asked for products; the top categories themselves
                    // are never queried for products.
                    requestCategoryProducts(subcategory);
                }
            }
        });
    }

    private void requestCategoryProducts(CategoryModel category) {
        MobiRequestParams params = new MobiRequestParams();
        params.put("category_id", category.getCategoryId());

        MobiREST.get(getContext(), SyvaLinServices.productsServiceUrl, params, new FCAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement response) {
                if (!isAdded()) {
                    return;
                }
                // A TypeToken keeps the element type that Java's erasure would lose, so Gson
                // builds ProductModel objects instead of generic maps.
                Type listType = new TypeToken<List<ProductModel>>(){}.getType();
                List<ProductModel> products = new Gson().fromJson(response, listType);
                addProducts(products);
            }
        });
    }
    //endregion Requests

    private List<CategoryModel> parseCategories(JsonElement response) {
        Type listType = new TypeToken<List<CategoryModel>>(){}.getType();
        return new Gson().fromJson(response, listType);
    }

    /**
     * Adds the products not listed yet and shows the list again with the current search applied.
     */
    private void addProducts(List<ProductModel> products) {
        if (products != null) {
            for (ProductModel productModel : products) {
                // Set.add returns false for an id already present, so a product listed under two
                // subcategories is added by whichever answer comes first. Products without an id
                // share the single null entry, so only the first of them is kept.
                if (loadedProductIds.add(productModel.getProductId())) {
                    productModelList.add(productModel);
                }
            }
        }
        adapter.setData(getFilteredList(searchQuery));
    }

    @Override
    public void filterData(String query) {
        super.filterData(query);
        // Stored so that answers still arriving after the query changes are filtered with the new
        // query too.
        searchQuery = query;
        adapter.setData(getFilteredList(query));
    }

    @Override
    public void reloadBarButtonTouched() {
        super.reloadBarButtonTouched();
        // Restarts the whole walk; answers from the earlier walk that still arrive are merged as
        // well, and the id set keeps them from doubling.
        requestProducts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown here rather than in initView: the screen this one replaces hides the reload button
        // when its view is destroyed, which happens after this screen's view is created.
        getMainActivity().setReloadBarButtonVisible(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reload button belongs to this screen only.
        getMainActivity().setReloadBarButtonVisible(false);
    }
}
