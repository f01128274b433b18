/*
 * Binds one category row: the category name with every "COURSES" substring removed, and the
 * category image loaded by Picasso into the row's ImageView.
 */
package syvalin.ui.home.viewHolders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.syvalin.CategoryModel;
import com.squareup.picasso.Picasso;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    private ImageView categoryImageView;
    private TextView categoryNameTextView;
    private Context context;

    public CategoryViewHolder(View view){
        super(view);
        categoryImageView = view.findViewById(R.id.categoryImageView);
        categoryNameTextView = view.findViewById(R.id.categoryNameTextView);
        context = view.getContext();
    }

    public void initViewHolderData(CategoryModel categoryModel){
        // replace removes each occurrence anywhere in the name and leaves spaces alone, so "FLIGHT
        // COURSES" is shown as "FLIGHT " with its trailing space.
        String categoryName = categoryModel.getProductCategoryName().replace("COURSES", "");
        categoryNameTextView.setText(categoryName);
        Picasso.get().load(categoryModel.getCategoryImage()).into(categoryImageView);
    }
}
