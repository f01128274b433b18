/*
 * RecyclerView adapter that shows each product in one item layout and reports row taps to an
 * optional listener. Every bind hands the holder its model together with the price-visibility
 * flag. setData swaps the backing list and redraws all rows.
 */
package syvalin.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.syvalin.ProductModel;
import com.telnedex.flyco.model.syvalin.ProductViewHolderSize;

import syvalin.ui.home.viewHolders.ProductViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for product collection views
 */
public class ProductCollectionAdapter extends RecyclerView.Adapter<ProductViewHolder> implements BaseAdapter {

    /**
     * Starts empty, so an adapter built with no arguments reports zero items until setData is
     * called.
     */
    private List<ProductModel> productModelList = new ArrayList<>();
    private boolean isPriceVisible = true;
    private ProductCollectionListener productCollectionListener;
    private ProductViewHolderSize productViewHolderSize;

    public ProductCollectionAdapter() {
    }

    /**
     * The two-argument form shows prices.
     */
    public ProductCollectionAdapter(ArrayList<ProductModel> productModelList, ProductViewHolderSize productViewHolderSize) {
        this(productModelList, productViewHolderSize, true);
    }

    public ProductCollectionAdapter(ArrayList<ProductModel> productModelList, ProductViewHolderSize productViewHolderSize, boolean isPriceVisible) {
        // The list is kept by reference; later changes by the caller appear only after a notify
        // call.
        this.productModelList = productModelList;
        this.productViewHolderSize = productViewHolderSize;
        this.isPriceVisible = isPriceVisible;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_product_list_item, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, final int position) {
        // A new click listener replaces the old one on every bind. The listener field is read at
        // tap time, so one set after binding still receives taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productCollectionListener != null){
                    // position is the one captured at bind time, so rows must be rebound after the
                    // list changes, as setData's full refresh does.
                    productCollectionListener.productSelected(productModelList.get(position));
                }
            }
        });
        holder.initViewHolderData(productModelList.get(position), isPriceVisible);
    }

    @Override
    public int getItemCount() {
        return productModelList.size();
    }

    public void setViewHolderSize(View v){

    }

    public void setProductViewHolderSize(ProductViewHolderSize productViewHolderSize) {
        this.productViewHolderSize = productViewHolderSize;
    }

    public void setData(ArrayList<ProductModel> arrayList) {
        this.productModelList = arrayList;
        // Rebinds every visible row, with no per-item change tracking.
        notifyDataSetChanged();
    }

    public void setProductCollectionListener(ProductCollectionListener productCollectionListener) {
        this.productCollectionListener = productCollectionListener;
    }

    public interface ProductCollectionListener{
        public void productSelected(ProductModel productModel);
    }


}
