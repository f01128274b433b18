/*
 * Shows a list of CategoryModel items as subcategory rows and reports taps to a
 * ProductCategoryListener. It keeps the caller's list reference rather than a copy, so
 * getItemCount and taps follow that same list. ProductCategoriesFragment passes in the list it
 * parsed from the server and itself as the listener.
 */
package syvalin.ui.categories;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.syvalin.CategoryModel;

import java.util.ArrayList;

public class ProductCategoriesAdapter extends RecyclerView.Adapter<ProductCategoryViewHolder> {

    //Interface
    public interface ProductCategoryListener {
         void productCategorySelected(CategoryModel category);
    }

    private ArrayList<CategoryModel> categoryModels;
    private ProductCategoryListener productCategoryListener;

    public ProductCategoriesAdapter(ArrayList<CategoryModel> categoryModels, ProductCategoryListener productCategoryListener) {
        this.categoryModels = categoryModels;
        this.productCategoryListener = productCategoryListener;
    }

    @NonNull
    @Override
    public ProductCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_subcategory_list_item, parent, false);

        return new ProductCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductCategoryViewHolder holder, int position) {
        // The click listener is attached again on every bind, so a recycled holder reports the
        // category at the position it was last bound to; with a null listener, taps do nothing.
        holder.initViewHolderData(categoryModels.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productCategoryListener != null){
                    productCategoryListener.productCategorySelected(categoryModels.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return categoryModels.size();
    }


}
