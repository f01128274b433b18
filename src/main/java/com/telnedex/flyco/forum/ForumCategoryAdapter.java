/*
 * Adapts a list of forum categories to `ListView` rows. Each row shows a title, a description and
 * the date it was added. The adapter keeps its own list instead of the `ArrayAdapter` storage, so
 * the count, the item lookup and view binding are all overridden to read that list. `setData`
 * swaps the list and tells the view to refresh. Row views are reused through a view holder stored
 * in each view's tag.
 */
package com.telnedex.flyco.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.ForumCategoryModel;

import java.util.ArrayList;
import java.util.List;

public class ForumCategoryAdapter extends ArrayAdapter<ForumCategoryModel> {
    Context context;

    /**
     * This list stands in for `ArrayAdapter`'s internal storage, which stays empty because nothing
     * is ever added to it through the superclass.
     */
    private List<ForumCategoryModel> categoryList = new ArrayList<>();

    public ForumCategoryAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    @Override
    public int getCount() {
        // `setData` can be given null, for example when the fragment's static list was never
        // filled. A null list shows as zero rows.
        if(categoryList == null) {
            return 0;
        }
        return categoryList.size();
    }

    @Override
    public ForumCategoryModel getItem(int position) {
        // Reads from this adapter's own list. Callers such as the fragment's click listener get
        // the model through this method.
        return categoryList.get(position);
    }

    public void setData(List<ForumCategoryModel> categoryList) {
        // Keeps the caller's reference without copying it, so later changes to that list show up
        // on the next redraw.
        this.categoryList = categoryList;
        notifyDataSetChanged();
    }

    public List<ForumCategoryModel> getData() {
        return categoryList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when the `ListView` has no recycled view to offer. Its three
        // text views are then cached in a holder attached as the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.component_forum_category_item, parent, false);

            TextView categoryTitle = (TextView) convertView.findViewById(R.id.category_title);
            TextView categoryDescripton = (TextView) convertView.findViewById(R.id.category_description);
            TextView dateAdded = (TextView) convertView.findViewById(R.id.category_date_added);

            holder = new ViewHolder();
            holder.categoryTitle = categoryTitle;
            holder.categoryDescription = categoryDescripton;
            holder.dateAdded = dateAdded;

            convertView.setTag(holder);
        }
        else {
            // A recycled view already carries its holder, so the text views are not looked up
            // again.
            holder = (ViewHolder) convertView.getTag();
        }

        ForumCategoryModel item = categoryList.get(position);
        holder.categoryTitle.setText(item.getTitle());
        holder.categoryDescription.setText(item.getDescription());
        holder.dateAdded.setText(item.getDateAdded());

        return convertView;
    }

    private static class ViewHolder {
        TextView categoryTitle;
        TextView categoryDescription;
        TextView dateAdded;
    }
}
