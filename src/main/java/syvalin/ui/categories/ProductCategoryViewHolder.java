/*
 * Holds one subcategory row. The constructor finds the title TextView once, and initViewHolderData
 * writes the category's product category name into it on each bind.
 */
package syvalin.ui.categories;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.syvalin.CategoryModel;

public class ProductCategoryViewHolder extends RecyclerView.ViewHolder {

    private TextView categoryTitleTextView;

    public ProductCategoryViewHolder(View itemView) {
        super(itemView);

        categoryTitleTextView = itemView.findViewById(R.id.subcategoryTitleTextView);
    }

    public void initViewHolderData (CategoryModel categoryModel){
        categoryTitleTextView.setText(categoryModel.getProductCategoryName());
    }
}
