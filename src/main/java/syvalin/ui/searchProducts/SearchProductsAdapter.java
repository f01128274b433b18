/*
 * Binds a list of product models to search rows, each showing a name and a thumbnail that Picasso
 * loads, and passes taps to a listener set after construction. setData swaps the list reference,
 * and getItemCount and onBindViewHolder read it, so whoever owns that list decides what the rows
 * show.
 */
package syvalin.ui.searchProducts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.telnedex.flyco.R;
import com.telnedex.flyco.model.syvalin.ProductModel;

import syvalin.common.ProductCollectionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the product search: thumbnail and name of each product. A tap reports the product to
 * the listener, which opens its detail.
 */
public class SearchProductsAdapter extends RecyclerView.Adapter<SearchProductsAdapter.SearchProductViewHolder> {

    /**
     * Kept by reference, like ProductCollectionAdapter, so setData with the fragment's list shows
     * later additions after a notify call.
     */
    private List<ProductModel> productModelList = new ArrayList<>();
    /**
     * Optional: null until setProductCollectionListener is called, and taps are ignored while it
     * is null.
     */
    private ProductCollectionAdapter.ProductCollectionListener productCollectionListener;

    public SearchProductsAdapter(ArrayList<ProductModel> productModelList) {
        // Overwrites the empty default, so the rows show the caller's list from the start; a null
        // list here would make getItemCount throw.
        this.productModelList = productModelList;
    }

    @NonNull
    @Override
    public SearchProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_search_product_item, parent, false);
        return new SearchProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchProductViewHolder holder, int position) {
        // Captured as final for the click listener, so a recycled row reports the product it was
        // last bound to, not the one it first showed.
        final ProductModel productModel = productModelList.get(position);
        // A new listener is set on every bind and replaces the one left by the row's previous
        // product.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productCollectionListener != null) {
                    productCollectionListener.productSelected(productModel);
                }
            }
        });
        holder.initViewHolderData(productModel);
    }

    @Override
    public int getItemCount() {
        return productModelList.size();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(ArrayList<ProductModel> arrayList) {
        this.productModelList = arrayList;
        notifyDataSetChanged();
    }

    public void setProductCollectionListener(ProductCollectionAdapter.ProductCollectionListener productCollectionListener) {
        this.productCollectionListener = productCollectionListener;
    }

    /**
     * Binds one search row.
     */
    static class SearchProductViewHolder extends RecyclerView.ViewHolder {

        private ImageView productImageView;
        private TextView productNameTextView;

        SearchProductViewHolder(View view) {
            super(view);
            productImageView = view.findViewById(R.id.searchProductImageView);
            productNameTextView = view.findViewById(R.id.searchProductNameTextView);
        }

        void initViewHolderData(ProductModel productModel) {
            productNameTextView.setText(productModel.getName());
            // Picasso loads asynchronously and, for an ImageView target, cancels the earlier load
            // for that view, so a recycled row does not end up with another product's thumbnail.
            Picasso.get().load(productModel.getThumb()).into(productImageView);
        }
    }
}
