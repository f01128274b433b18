/*
 * Feeds the home-screen category grid. It binds each CategoryModel to a CategoryViewHolder, makes
 * every inflated item square, and forwards taps to a CategorySelectedListener. The constructor
 * replaces the empty default list with the caller's list, so the adapter shows and indexes that
 * same list.
 */
package syvalin.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.syvalin.CategoryModel;
import com.telnedex.flyco.util.LayoutUtil;

import syvalin.common.BaseAdapter;
import syvalin.common.ViewConfig;
import syvalin.ui.home.viewHolders.CategoryViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryViewHolder> implements BaseAdapter {

    // Interface
    public interface CategorySelectedListener{
        void categorySelected(CategoryModel parentCategory);
    }

    // Variable
    CategorySelectedListener listener;
    List<CategoryModel> categoryModels = new ArrayList<>();

    /**
     * The listener is called on every tap without a null check, so it must not be null.
     */
    public CategoryListAdapter(ArrayList<CategoryModel> categories, CategorySelectedListener listener) {
        this.categoryModels = categories;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_category_list_item, parent, false);
        setViewHolderSize(view);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.categorySelected(categoryModels.get(position));
            }
        });
        holder.initViewHolderData(categoryModels.get(position));
    }

    @Override
    public int getItemCount() {
        return categoryModels.size();
    }


    @Override
    public void setViewHolderSize(View view) {
        // Both sides get ViewConfig.getCategoryItemSize, the same value CategoryListFragment gives
        // its GridAutofitLayoutManager, on tablets and phones alike; inflating with the parent is
        // what makes these LayoutParams exist here.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int categoryItemSize = ViewConfig.getCategoryItemSize(view.getContext());

        if (LayoutUtil.isTablet(view.getContext())){
            params.height = categoryItemSize;
            params.width = categoryItemSize;
        }else{
            params.height = categoryItemSize;
            params.width = categoryItemSize;
        }

        view.setLayoutParams(params);
    }
}
