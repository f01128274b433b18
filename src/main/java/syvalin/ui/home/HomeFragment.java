/*
 * Loads the home screen's data in three chained REST calls and then builds three child list
 * fragments from it. Each success callback parses its JSON array with Gson into a field and starts
 * the next request: categories, then featured products, then best sellers. The last callback
 * rebuilds the children and hides the loading layout. The billing callback onProductDetailList
 * copies store prices into both product lists and rebuilds again. The reload button and
 * configuration changes reuse the same rebuild.
 */
package syvalin.ui.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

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
import com.telnedex.flyco.service.FCAutoLoginListener;
import com.telnedex.flyco.service.SyvaLinServices;
import com.telnedex.flyco.service.MobiREST;

import syvalin.billing.BillingUpdatesListener;
import syvalin.common.BaseSyvalinFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseSyvalinFragment implements BillingUpdatesListener {

    /**
     * Each list stays null until its request in the chain has succeeded, and is replaced as a
     * whole on every reload.
     */
    private ArrayList<ProductModel> featuredProductList, bestSellerProductList;
    private ArrayList<CategoryModel> categoryModels;
    /**
     * Makes only the first initView call on this instance start the request chain. Later calls on
     * the same instance do not fetch again; reloadBarButtonTouched is the path that refetches.
     */
    private boolean isHomeFragmentLoaded = false;

    public HomeFragment() {
        super("HOME");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Registration is tied to the view's lifetime: onDestroyView removes this listener again.
        setBillingUpdateListener(this);
        getMainActivity().showBackButton(false);
        getMainActivity().setReloadBarButtonVisible(true);
        getMainActivity().showBackButton(false);
        if(!isHomeFragmentLoaded){
            requestCategoryList();
            // The flag is set as soon as the request starts, before any answer, so a second
            // initView call during loading does not start a second chain.
            isHomeFragmentLoaded = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    private void initFeaturedProductListFragment(){
        FeaturedProductListFragment fragment = new FeaturedProductListFragment(featuredProductList, "FEATURED PRODUCTS");
        // commitAllowingStateLoss lets the transaction run from a network or billing callback even
        // after the host's state was saved; such a transaction may be lost if that state is
        // restored.
        getChildFragmentManager().beginTransaction().add(R.id.subFragmentContainer, fragment, fragment.TAG).commitAllowingStateLoss();
    }

    private void initBestSellerProductListFragment(){
        BestSellerListFragment fragment = new BestSellerListFragment(bestSellerProductList, "BEST-SELLER PRODUCTS");
        getChildFragmentManager().beginTransaction().add(R.id.subFragmentContainer, fragment, fragment.TAG).commitAllowingStateLoss();
    }

    private void initCategoryListFragment(){
       CategoryListFragment fragment = new CategoryListFragment(categoryModels, "CATEGORIES");
       getChildFragmentManager().beginTransaction().add(R.id.subFragmentContainer, fragment, fragment.TAG).commitAllowingStateLoss();
    }

    /**
     * Old children are removed first, so repeated calls from a reload, a configuration change or a
     * price update do not stack duplicates. The three lists are then added to the same container
     * in a fixed order: categories, featured, best sellers.
     */
    private void initHomeView(){
        removeAllSubFragments();
        initCategoryListFragment();
        initFeaturedProductListFragment();
        initBestSellerProductListFragment();
    }

    private void requestFeaturedProductList(){
        String url = SyvaLinServices.featuredProductListServiceUrl;
        MobiREST.get(getContext(), url, null, new FCAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement response) {
                // The screen may have been left and the fragment detached before the answer came.
                if (getContext() == null) {
                    return;
                }
                Gson gson = new Gson();
                Type listType = new TypeToken<List<ProductModel>>(){}.getType();
                // A JSON null body parses to null here, which leaves the field null.
                featuredProductList = gson.fromJson(response, listType);
                requestBestSellerProductList();
            }
        });
    }
    
    /**
     * First step of the chain. Only success is handled, so each next request starts only after the
     * previous one succeeded, and initHomeView runs only when all three lists are set.
     */
    private void requestCategoryList(){
        String url = SyvaLinServices.categoriesServiceUrl;
        MobiREST.get(getContext(), url, null, new FCAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement response) {
                // The screen may have been left and the fragment detached before the answer came.
                if (getContext() == null) {
                    return;
                }
                Gson gson = new Gson();
                Type listType = new TypeToken<List<CategoryModel>>(){}.getType();
                categoryModels = gson.fromJson(response, listType);
                requestFeaturedProductList();
            }
        });
    }

    private void requestBestSellerProductList(){
        String url = SyvaLinServices.bestSellerProductListServiceUrl;
        MobiREST.get(getContext(), url, null, new FCAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement response) {
                // The screen may have been left and the fragment detached before the answer came.
                if (getContext() == null) {
                    return;
                }
                Gson gson = new Gson();
                Type listType = new TypeToken<List<ProductModel>>(){}.getType();
                bestSellerProductList = gson.fromJson(response, listType);
                // This is the only place in the chain that builds the children, because here all
                // three lists are available.
                initHomeView();
                getMainActivity().hideLoadingLayout();
            }
        });
    }

    @Override
    public void reloadBarButtonTouched() {
        super.reloadBarButtonTouched();
        // Restarts the whole chain. The fields are overwritten one by one as answers arrive, and
        // the screen is rebuilt at the end.
        requestCategoryList();
    }

    /**
     * Both product lists must be non-null. The identifiers go in featured first, then best
     * sellers; a product in both lists is listed twice. The answer comes back through
     * onProductDetailList.
     */
    private void requestProductPrices(){
        getMainActivity().showLoadingLayout();
        List<String> productList = new ArrayList<>();
        for(ProductModel productModel : featuredProductList){
            productList.add(productModel.getProductIdentifiler());
        }
        for(ProductModel productModel : bestSellerProductList){
            productList.add(productModel.getProductIdentifiler());
        }
        getMainActivity().getBillingManager().querySkuDetailsAsync("inapp", productList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with setBillingUpdateListener in initView, so billing answers are no longer
        // delivered to a fragment without a view.
        removeBillingUpdateListener();
        getMainActivity().setReloadBarButtonVisible(false);
    }

    @Override
    public void productPurchasedSuccessfully(@NonNull Purchase purchase) {

    }

    @Override
    public void productConsumedSuccessfully() {

    }

    @Override
    public void onProductPurchaseHistoryList(@NonNull BillingResult result, @NonNull List<PurchaseHistoryRecord> purchaseHistoryRecordList) {

    }

    @Override
    public void onProductDetailList(@NonNull BillingResult result, @NonNull List<SkuDetails> productDetails) {
        // Every SkuDetails is compared with every product in both lists, so a product found in
        // both lists gets its price in both places. For example, 3 SKUs with 4 featured and 5
        // best-seller products make 27 comparisons. Products with no matching SKU keep their
        // previous price.
        for(SkuDetails skuDetails : productDetails){
            for(ProductModel productModel : featuredProductList){
                if(productModel.getProductIdentifiler().equals(skuDetails.getSku())){
                    productModel.setPrice(skuDetails.getPrice());
                }
            }

            for(ProductModel productModel : bestSellerProductList){
                if(productModel.getProductIdentifiler().equals(skuDetails.getSku())){
                    productModel.setPrice(skuDetails.getPrice());
                }
            }
        }
        // The children are rebuilt so they are created from the lists with the new prices.
        initHomeView();
        getMainActivity().hideLoadingLayout();
    }

    @Override
    public void productPurchaseFailed(@NonNull BillingResult result) {

    }

    @Override
    public void productConsumeFailed() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The child lists are recreated for the new configuration once all three lists have
        // loaded. Before that, the end of the request chain builds them.
        if(bestSellerProductList != null)
            initHomeView();
    }
}
