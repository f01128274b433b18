/*
 * Shows a titled grid of categories; tapping one opens a ProductCategoriesFragment for that
 * category. The list and title come through the constructor, and onCreate reads them back from the
 * arguments. initView then shows the title and builds the grid. ViewConfig.getCategoryItemSize
 * sets both the layout manager's cells and CategoryListAdapter's item size, and the grid is
 * rebuilt on configuration changes so that size is read again.
 */
package syvalin.ui.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.GridAutofitLayoutManager;
import com.telnedex.flyco.model.syvalin.CategoryModel;

import syvalin.common.BaseSyvalinFragment;
import syvalin.common.ViewConfig;
import syvalin.ui.categories.ProductCategoriesFragment;

import java.util.ArrayList;

public class CategoryListFragment extends BaseSyvalinFragment implements CategoryListAdapter.CategorySelectedListener{

    //Variable
    ArrayList<CategoryModel> categoryModels;
    private String title;

    //View
    private TextView categoryTitle;
    private RecyclerView recyclerView;

    /**
     * Used by the framework when it recreates the fragment; onCreate then reads the data back
     * from the arguments.
     */
    public CategoryListFragment() {
    }

    /**
     * The data is also kept in the arguments, so a recreated fragment still has it.
     */
    public CategoryListFragment(ArrayList<CategoryModel> categoryModels, String title) {
        this.categoryModels = categoryModels;
        this.title = title;
        Bundle args = new Bundle();
        args.putSerializable("categoryModels", categoryModels);
        args.putString("title", title);
        setArguments(args);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_base_collection, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read even on first creation, so every instance needs them; one made
        // with the no-argument constructor and no setArguments call would throw here.
        categoryModels = (ArrayList<CategoryModel>) getArguments().getSerializable("categoryModels");
        title = getArguments().getString("title");
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void initView(View view) {
        super.initView(view);

        categoryTitle = view.findViewById(R.id.collectionTitleTextView);
        recyclerView = view.findViewById(R.id.productRecyclerView);

        categoryTitle.setText(title);

        initRecyclerView();
    }


    private void initRecyclerView() {
        CategoryListAdapter adapter = new CategoryListAdapter(categoryModels, this);
        int categoryItemSize = ViewConfig.getCategoryItemSize(getContext());
        // GridAutofitLayoutManager receives the same size that CategoryListAdapter applies to each
        // item, so cells and items match.
        RecyclerView.LayoutManager layoutManager = new GridAutofitLayoutManager(getContext(), categoryItemSize);
        initRecyclerView(adapter, layoutManager);
    }

    private void initRecyclerView(CategoryListAdapter adapter, RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void categorySelected(CategoryModel parentCategory) {

        //Push Category
        ProductCategoriesFragment productCategoriesFragment = new ProductCategoriesFragment();
        // ProductCategoriesFragment needs parentCategory before its view is set up, so the field
        // is filled before the fragment is opened.
        productCategoriesFragment.parentCategory = parentCategory;
        getNavigationManager().open(productCategoriesFragment);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new adapter and layout manager are built with the size ViewConfig returns for the new
        // configuration; this relies on initView having run, since recyclerView is assigned there.
        initRecyclerView();
    }
}
