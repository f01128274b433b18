/*
 * Fetches the subcategories of parentCategory from the server and lists them; tapping one opens a
 * ProductsFragment for it. initView sets the toolbar title from parentCategory and starts
 * requestCategories. The success callback of requestCategories parses the JSON array into
 * productCategoryModels, then sets the adapter, a vertical layout manager and a divider on the
 * RecyclerView. The inflated view and the loaded list are kept in fields, so a fragment that comes
 * back from the back stack reuses both instead of loading again.
 */
package syvalin.ui.categories;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.model.syvalin.CategoryModel;
import com.telnedex.flyco.service.FCAutoLoginListener;
import com.telnedex.flyco.service.SyvaLinServices;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.util.MobiLog;
import com.telnedex.flyco.view.SimpleDividerItemDecoration;

import syvalin.common.BaseSyvalinFragment;
import syvalin.ui.products.ProductsFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the subcategories of parentCategory, which are fetched from the server. The caller must
 * set parentCategory before the fragment is shown; a recreated fragment gets it back from its
 * saved state.
 */
public class ProductCategoriesFragment extends BaseSyvalinFragment implements ProductCategoriesAdapter.ProductCategoryListener  {

    // Constant
    private static final String PARENT_CATEGORY_ID = "parentCategoryId";

    // View
    private View view;
    private RecyclerView recyclerView;

    // Variable
    private ArrayList<CategoryModel> productCategoryModels;

    //Properties
    public CategoryModel parentCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            parentCategory = (CategoryModel) savedInstanceState.getSerializable("parentCategory");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("parentCategory", parentCategory);
    }


    @Override
    public View onCreateView (@NonNull LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState){

        // Reusing the first inflated view keeps the RecyclerView, with the adapter already set on
        // it, when the fragment's view is created again.
        if (view == null){
            view = inflater.inflate( R.layout.component_recycler_view , container, false);
        }

        return view;
    }


    @Override
    public void initView(View view) {
        super.initView(view);

        getMainActivity().showBackButton(true);
        // parentCategory must be set by now, because this line and requestCategories both
        // dereference it.
        setToolbarTitle(parentCategory.getProductCategoryName());

        recyclerView = view.findViewById(R.id.recyclerView);
        // Only the first load goes to the server; later calls find the list already parsed and the
        // reused view still showing it.
        if (productCategoryModels == null){
            requestCategories();
        }

    }

    private void requestCategories(){

        //Parameters
        MobiRequestParams params = new MobiRequestParams();
        params.put("parent_category_id", parentCategory.getCategoryId());

        // Get Categories
        String url = SyvaLinServices.categoriesServiceUrl;
        MobiREST.get(getContext(), url, params, new FCAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement response) {
                Gson gson = new Gson();
                // The TypeToken keeps the element type for Gson; with a plain List class the
                // elements would come back as generic maps instead of CategoryModel objects.
                Type listType = new TypeToken<List<CategoryModel>>() {}.getType();

                // Gson builds an ArrayList for a List type, which is why the result fits the
                // ArrayList field.
                productCategoryModels = gson.fromJson(response, listType);
                initRecyclerViewAdapter(productCategoryModels);
            }
        });
    }

    @Override
    public void productCategorySelected(CategoryModel category) {
        ProductsFragment productsFragment = new ProductsFragment();
        // The category is handed to the new fragment through its public field before the fragment
        // is opened.
        productsFragment.categoryModel = category;
        getNavigationManager().open(productsFragment);
    }


    private void initRecyclerViewAdapter(ArrayList<CategoryModel> productCategories){
        ProductCategoriesAdapter adapter = new ProductCategoriesAdapter(productCategories, this);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        // Dividers
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(lm);
    }

    @Override
    public void reloadBarButtonTouched() {
        super.reloadBarButtonTouched();

        MobiLog.i("Product", "product");
    }
}
