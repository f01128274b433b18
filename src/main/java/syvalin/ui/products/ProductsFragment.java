/*
 * Lists the products of one category and matches the list's layout to the screen orientation.
 * initView registers the fragment for billing callbacks, shows the back and reload buttons, and
 * requests the category's products unless a list is already held. The response is parsed into
 * productModelList, wrapped in a new adapter, and shown as a single column in portrait or a
 * two-column grid in landscape. Reload fetches again and filtering replaces the adapter's data.
 * Price details from the billing manager are merged into the products by matching identifiers
 * before the list is rebuilt. onDestroyView removes the billing listener and hides the loading and
 * reload controls.
 */
package syvalin.ui.products;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.model.syvalin.CategoryModel;
import com.telnedex.flyco.model.syvalin.ProductModel;
import com.telnedex.flyco.model.syvalin.ProductViewHolderSize;
import com.telnedex.flyco.service.FCAutoLoginListener;
import com.telnedex.flyco.service.SyvaLinServices;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;

import syvalin.billing.BillingUpdatesListener;
import syvalin.common.ProductCollectionAdapter;
import syvalin.common.ProductCollectionFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductsFragment extends ProductCollectionFragment implements BillingUpdatesListener {

    private View view;
    public ProductViewHolderSize productViewHolderSize;
    public CategoryModel categoryModel;
    public ProductCollectionAdapter adapter;

    /**
     * The system uses the no-argument constructor when it recreates the fragment, so the
     * navigation title is null in that case.
     */
    public ProductsFragment() {
        super(null, true);
    }

    public ProductsFragment(String navTitle) {
        super(navTitle, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productViewHolderSize = new ProductViewHolderSize();
        // The category is set by hand before the fragment opens, so a recreated fragment takes it
        // back from its saved state.
        if (savedInstanceState != null) {
            categoryModel = (CategoryModel) savedInstanceState.getSerializable("categoryModel");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("categoryModel", categoryModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept in a field, so a later onCreateView returns the same
        // view with its current contents instead of building a new one.
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_base_collection,container,false);
        }

        return view;
    }
    @Override
    public void initView(View view) {
        super.initView(view);
        setBillingUpdateListener(this);
        this.getMainActivity().showBackButton(true);
        this.getMainActivity().setReloadBarButtonVisible(true);

        if(categoryModel != null)
            this.setToolbarTitle(categoryModel.getProductCategoryName());

        // Products are fetched only when none are held yet; after that, a fetch comes only from
        // reloadBarButtonTouched.
        if(productModelList == null)
            requestProducts();
    }

    //region Requests
    public void requestProducts() {
        MobiRequestParams params = new MobiRequestParams();
        // categoryModel must be set, by hand or restored from saved state, before this runs,
        // because getCategoryId is called on it.
        params.put("category_id",categoryModel.getCategoryId());
        final String productsServiceUrl = SyvaLinServices.productsServiceUrl;

        MobiREST.get(getContext(), productsServiceUrl, params, new FCAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement response) {
                // The screen may have been left and the fragment detached before the answer came.
                if (getContext() == null) {
                    return;
                }
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type List<ProductModel>, so
                // Gson builds ProductModel objects rather than generic maps.
                Type listType = new TypeToken<List<ProductModel>>(){}.getType();
                productModelList = gson.fromJson(response,listType);
                // Each response gets a new adapter over the new list, replacing any earlier one.
                // This fragment receives the adapter's item events.
                adapter = new ProductCollectionAdapter(productModelList,productViewHolderSize,false);
                adapter.setProductCollectionListener(ProductsFragment.this);
                initRecyclerView(getContext().getResources().getConfiguration().orientation);
                getMainActivity().hideLoadingLayout();
            }
        });
    }

    /**
     * Collects the identifiers in list order and shows the loading layout. The answer arrives in
     * onProductDetailList, which hides the layout again.
     */
    private void requestProductPrices() {
        getMainActivity().showLoadingLayout();
        List<String> productIds = new ArrayList<>();
        for (ProductModel productModel:productModelList) {
            productIds.add(productModel.getProductIdentifiler());
        }
        getMainActivity().getBillingManager().querySkuDetailsAsync(BillingClient.SkuType.INAPP,productIds);
    }

    //endregion Requests
    public void initRecyclerView(int orientation) {
        LinearLayoutManager mLayoutManager = null;
        // GridLayoutManager extends LinearLayoutManager, so either fits the variable. Only
        // landscape gets the two-column grid; portrait and an undefined orientation both get a
        // single column.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLayoutManager = new GridLayoutManager(getContext(),2,GridLayoutManager.VERTICAL, false);
        } else {
            mLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false);
        }

        initRecyclerViewForProducts(adapter,mLayoutManager);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before products load there is no adapter, so a rotation then changes nothing; the layout
        // is chosen when the response arrives.
        if(productModelList != null)
            initRecyclerView(newConfig.orientation);
    }

    @Override
    public void reloadBarButtonTouched() {
        super.reloadBarButtonTouched();
        // A reload replaces productModelList and the adapter once the new response arrives.
        requestProducts();
    }

    @Override
    public void filterData(String filterKeyword) {
        super.filterData(filterKeyword);
        // The adapter exists only once products have loaded; before that there is nothing to
        // filter (a query typed or restored early).
        if(adapter != null)
            adapter.setData(getFilteredList(filterKeyword));
    }

    //region BillingUpdateListener Callbacks
    @Override
    public void productPurchasedSuccessfully(Purchase purchase) {
    }

    @Override
    public void productPurchaseFailed(BillingResult billingResult) {
    }

    @Override
    public void productConsumedSuccessfully() {
    }

    @Override
    public void productConsumeFailed() {
    }

    @Override
    public void onProductDetailList(BillingResult billingResult, List<SkuDetails> skuDetails) {
        // Every SKU is compared with every product; for example, 3 SKUs and 10 products take 30
        // comparisons. A product with no matching SKU keeps its previous price.
        for (SkuDetails skuDetail:skuDetails) {
            for (ProductModel productModel:productModelList) {
                if(productModel.getProductIdentifiler().equals(skuDetail.getSku()))
                {
                    productModel.setPrice(skuDetail.getPrice());
                }
            }
        }

        // The adapter is rebuilt so that the new prices show, using the current orientation for
        // the layout.
        adapter = new ProductCollectionAdapter(productModelList,productViewHolderSize,false);
        adapter.setProductCollectionListener(this);
        initRecyclerView(getContext().getResources().getConfiguration().orientation);
        getMainActivity().hideLoadingLayout();
    }

    @Override
    public void onProductPurchaseHistoryList(BillingResult billingResult, List<PurchaseHistoryRecord> list) {

    }
    //endregion  BillingUpdateListener


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the setBillingUpdateListener call and the reload-button setting made in initView.
        // It also hides any loading layout still shown by a pending request.
        this.removeBillingUpdateListener();
        this.getMainActivity().hideLoadingLayout();
        this.getMainActivity().setReloadBarButtonVisible(false);
    }
}
