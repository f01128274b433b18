/*
 * Shows featured products as a horizontal row built on ProductCollectionFragment, set up in the
 * same way as BestSellerListFragment. initView gives each item the width from
 * ViewConfig.getProductItemSize and builds a ProductCollectionAdapter over the inherited
 * productModelList, with this fragment as listener. It adds an item decoration with an end space
 * of 50, then passes the adapter and a horizontal LinearLayoutManager to
 * initRecyclerViewForProducts.
 */
package syvalin.ui.home;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.telnedex.flyco.model.syvalin.DecorationSpaceModel;
import com.telnedex.flyco.model.syvalin.ProductModel;
import com.telnedex.flyco.model.syvalin.ProductViewHolderSize;

import syvalin.common.ProductCollectionAdapter;
import syvalin.common.ProductCollectionFragment;
import syvalin.common.ProductSpaceItemDecoration;
import syvalin.common.ViewConfig;

import java.util.ArrayList;

public class FeaturedProductListFragment extends ProductCollectionFragment implements  ProductCollectionAdapter.ProductCollectionListener{

    //CONSTRUCTOR
    public FeaturedProductListFragment(){
        super();
    }

    public FeaturedProductListFragment(ArrayList<ProductModel> products, String title){
        super(false, title, products);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        //Item Size
        ProductViewHolderSize productViewHolderSize = new ProductViewHolderSize();
        productViewHolderSize.setWidth(ViewConfig.getProductItemSize(getContext()));

        //Initialize Recycler View with items
        ProductCollectionAdapter adapter = new ProductCollectionAdapter(productModelList, productViewHolderSize, false);
        adapter.setProductCollectionListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        // Decaration
        DecorationSpaceModel decoration = new DecorationSpaceModel();
        decoration.setSpaceEnd(50);
        ProductSpaceItemDecoration productSpaceItemDecoration = new ProductSpaceItemDecoration(decoration);
        this.addItemDecaration(productSpaceItemDecoration);

        initRecyclerViewForProducts(adapter, linearLayoutManager);
    }


}
