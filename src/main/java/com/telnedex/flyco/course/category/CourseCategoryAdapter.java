/*
 * Shows course categories as text rows, each with a count badge. The rows come from categoryList,
 * which setData replaces wholesale and announces through notifyDataSetChanged. getCount, getItem
 * and getView all read that list rather than the ArrayAdapter's internal storage. The isRequired
 * flag is fixed at construction and picks the badge: the required count in red or the self-study
 * count in green.
 */
package com.telnedex.flyco.course.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.CourseCategoryModel;
import com.telnedex.flyco.util.BadgeUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseCategoryAdapter extends ArrayAdapter<CourseCategoryModel> {

    private List<CourseCategoryModel> categoryList = new ArrayList<>();
    private boolean isRequired;

    public CourseCategoryAdapter(@NonNull Context context, boolean isRequired, int resource) {
        super(context, resource);
        this.isRequired = isRequired;
        setNotifyOnChange(true);
    }

    @Nullable
    @Override
    public CourseCategoryModel getItem(int position) {
        return categoryList.get(position);
    }

    @Override
    public int getCount() {
        // Treats a list set to null through setData as empty, so the ListView draws zero rows.
        return categoryList == null ? 0 : categoryList.size();
    }

    public void setData(List<CourseCategoryModel> data) {
        // Keeps the caller's list reference, so later changes to that list appear only after
        // another notify.
        this.categoryList = data;
        notifyDataSetChanged();
    }

    public List<CourseCategoryModel> getData() {
        return this.categoryList;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its ViewHolder as the tag, so inflation and lookup happen
        // only for new rows.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.component_course_category_item, parent, false);
            TextView categoryTxt = view.findViewById(R.id.courseCategory);

            holder = new ViewHolder();
            holder.courseCategory = categoryTxt;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CourseCategoryModel courseCategoryModel = categoryList.get(position);
        // The badge is set before the text; for example, a required category with 3 courses shows
        // "3" in red.
        if(isRequired) {
            BadgeUtil.setBadgeOnTextView(holder.courseCategory, String.valueOf(courseCategoryModel.getNumOfRequiredCourses()), R.color.app_red);
        }else{
            BadgeUtil.setBadgeOnTextView(holder.courseCategory, String.valueOf(courseCategoryModel.getNumOfSelfStudyCourses()), R.color.app_green);
        }
        holder.courseCategory.setText(courseCategoryModel.getCategoryName());
        return view;
    }

    private static class ViewHolder {
        TextView courseCategory;
    }
}
