/*
 * Shows best-seller products as a horizontal row built on ProductCollectionFragment. initView
 * gives each item the width from ViewConfig.getProductItemSize and adds an item decoration with an
 * end space of 50. It then passes a ProductCollectionAdapter over the inherited productModelList,
 * with this fragment as listener, and a horizontal LinearLayoutManager to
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

/**
 * A horizontal row of best-seller products. The products and title come through the constructor,
 * which also keeps them in the arguments for a recreated fragment.
 */
public class BestSellerListFragment extends ProductCollectionFragment implements ProductCollectionAdapter.ProductCollectionListener {


    /**
     * Android recreates fragments through a public no-argument constructor, so this one is needed.
     */
    public BestSellerListFragment(){
        super();
    }

    public BestSellerListFragment(ArrayList<ProductModel> products, String title){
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

        // Decaration
        DecorationSpaceModel decoration = new DecorationSpaceModel();
        decoration.setSpaceEnd(50);
        ProductSpaceItemDecoration productSpaceItemDecoration = new ProductSpaceItemDecoration(decoration);
        this.addItemDecaration(productSpaceItemDecoration);

        //Initialize Recycler View with items
        ProductCollectionAdapter adapter = new ProductCollectionAdapter(productModelList, productViewHolderSize, false);
        adapter.setProductCollectionListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        initRecyclerViewForProducts(adapter, linearLayoutManager);

    }


}
