/*
 * Base screen for a product list. It inflates a layout holding a search box, a title and a
 * RecyclerView, and opens a product detail screen when a row is tapped. The list constructor also
 * stores the list, title and search flag in the arguments, so onCreate restores them when the
 * framework recreates the fragment. Subclasses pass their adapter and layout manager to
 * initRecyclerViewForProducts once initView has found the RecyclerView. They override filterData,
 * which receives every change to the search text, and can use getFilteredList for a
 * case-insensitive name match.
 */
package syvalin.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.syvalin.ProductModel;
import com.telnedex.flyco.util.MobiLog;

import syvalin.ui.productDetail.ProductDetailFragment;
import syvalin.ui.searchProducts.SearchProductsAdapter;

import java.util.ArrayList;

/**
 * Product collection view
 */
public class ProductCollectionFragment extends BaseSyvalinFragment implements ProductCollectionAdapter.ProductCollectionListener, SearchView.OnQueryTextListener {

    /**
     * Null when the fragment was built without a list and has no arguments.
     */
    protected ArrayList<ProductModel> productModelList;
    private RecyclerView recyclerView;
    private boolean isSearchable;
    private String collectionTitle;

    public ProductCollectionFragment() {
    }

    /**
     * isSearchable is unboxed on assignment, so it must not be null.
     */
    public ProductCollectionFragment(Boolean isSearchable, String collectionTitle, ArrayList<ProductModel> productModelList) {
        this.productModelList = productModelList;
        this.collectionTitle = collectionTitle;
        this.isSearchable = isSearchable;
        // Kept in the arguments too, so a fragment the framework recreates gets them back in onCreate.
        Bundle args = new Bundle();
        // Every ProductModel in the list must be Serializable for these arguments to be saved with
        // the fragment's state.
        args.putSerializable("productModelList", productModelList);
        args.putString("collectionTitle", collectionTitle);
        args.putBoolean("isSearchable", isSearchable);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist, their values replace whatever a constructor set.
        if (getArguments() != null) {
            productModelList = (ArrayList<ProductModel>) getArguments().getSerializable("productModelList");
            collectionTitle = getArguments().getString("collectionTitle");
            isSearchable = getArguments().getBoolean("isSearchable");
        }
    }

    /**
     * Sets no arguments and no list or collection title, so the title view is hidden.
     */
    public ProductCollectionFragment(String navTitle, Boolean isSearchable) {
        super(navTitle);
        this.isSearchable = isSearchable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_collection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called from the base onViewCreated, so it runs before any code a subclass places after its
     * own super.onViewCreated call.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        MobiLog.i("method", "initView() called from ProductCollectionFragment");
        SearchView searchView = view.findViewById(R.id.productSearchView);
        TextView collectionTitleTextView = view.findViewById(R.id.collectionTitleTextView);
        recyclerView = view.findViewById(R.id.productRecyclerView);
        // The query listener is attached even when the box is hidden.
        searchView.setOnQueryTextListener(this);
        if (isSearchable){
            searchView.setVisibility(View.VISIBLE);
        }else {
            searchView.setVisibility(View.GONE);
        }
        // A null title hides the title view instead of leaving it blank.
        if (collectionTitle != null){
            collectionTitleTextView.setText(collectionTitle);
        } else {
            collectionTitleTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void productSelected(ProductModel productModel) {
        ProductDetailFragment productDetailFragment = new ProductDetailFragment();
        // The product is handed over through the detail fragment's field, not its arguments.
        productDetailFragment.productModel = productModel;
        getNavigationManager().open(productDetailFragment);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView perform its default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filterData(newText);
        return false;
    }

    public void filterData(String query){

    }

    protected ArrayList<ProductModel> getFilteredList(String query) {
        ArrayList<ProductModel> filteredList = new ArrayList<>();
        // An empty query returns the source list itself, not a copy, so changes to the result also
        // change productModelList.
        if (query.isEmpty()) {
            filteredList = productModelList;
        }else {
            for (ProductModel productModel: productModelList){
                // Matches substrings case-insensitively. For example, the query "Pen" keeps both
                // "Pencil case" and "OpenBox".
                if (productModel.getName().toLowerCase().contains(query.toLowerCase())) {
                    filteredList.add(productModel);
                }
            }
        }
        return filteredList;
    }

    /**
     * Sets the layout manager before the adapter. recyclerView is assigned in initView, so this
     * must be called after the view is created.
     */
    protected void initRecyclerViewForProducts(ProductCollectionAdapter productCollectionAdapter, RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(productCollectionAdapter);
        productCollectionAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as the overload above, for the search adapter type.
     */
    protected void initRecyclerViewForProducts(SearchProductsAdapter searchProductsAdapter, RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(searchProductsAdapter);
        searchProductsAdapter.notifyDataSetChanged();
    }

    /**
     * Each call adds another decoration, and RecyclerView adds up the offsets from all of them.
     */
    protected  void addItemDecaration(ProductSpaceItemDecoration productSpaceItemDecoration){
        recyclerView.addItemDecoration(productSpaceItemDecoration);
    }

    /**
     * Null until initView has run.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
