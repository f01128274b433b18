/*
 * Feeds search rows to a ListView from a list the adapter keeps itself rather than from
 * ArrayAdapter's own storage, so getCount, getItem and getView all read that list. setData swaps
 * in a new list and redraws. Each row shows the course name and a coloured status label chosen
 * from the course's flags.
 */
package com.telnedex.flyco.course.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.CourseModel;

import java.util.ArrayList;
import java.util.List;

public class CourseSearchAdapter extends ArrayAdapter<CourseModel> {

    /**
     * Held by reference: setData stores the caller's list as it is, so later changes to that list
     * show up on the next redraw.
     */
    private List<CourseModel> courseList = new ArrayList<>();

    private Context context;

    public CourseSearchAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        setNotifyOnChange(true);
    }

    @Override
    public int getCount() {
        // A null list passed to setData counts as zero rows instead of throwing.
        return courseList == null ? 0 : courseList.size();
    }

    @Override
    public CourseModel getItem(int position) {
        return courseList.get(position);
    }

    /**
     * Replaces the whole row set and calls notifyDataSetChanged so the attached ListView redraws
     * at once.
     */
    public void setData(List<CourseModel> courseList) {
        this.courseList = courseList;
        notifyDataSetChanged();
    }

    public List<CourseModel> getData() {
        return courseList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated once and their two TextViews are cached in a ViewHolder set as the
        // view's tag. Recycled rows reuse that tag and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.component_course_search_item, parent, false);
            TextView courseName = (TextView) convertView.findViewById(R.id.courseName);
            TextView courseStatus = (TextView) convertView.findViewById(R.id.courseStatus);
            viewHolder = new ViewHolder();
            viewHolder.courseName = courseName;
            viewHolder.courseStatus = courseStatus;
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        CourseModel courseModel = courseList.get(position);
        viewHolder.courseName.setText(courseModel.getCourseName());

        // Track mode is checked first, so a course flagged both track-mode and expired shows the
        // required label in red. Only expired courses without track mode get the grey expired
        // label, and every other course shows self-study in green.
        if (courseModel.getIsTrackMode()) {
            viewHolder.courseName.setTextColor(context.getResources().getColor(R.color.app_black));
            viewHolder.courseStatus.setText(context.getResources().getString(R.string.requiredHeader));
            viewHolder.courseStatus.setTextColor(context.getResources().getColor(R.color.app_red));
        } else if (courseModel.getIsExpired()) {
            viewHolder.courseName.setTextColor(context.getResources().getColor(R.color.app_black));
            viewHolder.courseName.setTextColor(context.getResources().getColor(R.color.app_gray));
            viewHolder.courseStatus.setText(context.getResources().getString(R.string.expiredCourse));
            viewHolder.courseStatus.setTextColor(context.getResources().getColor(R.color.app_gray));
        } else {
            viewHolder.courseName.setTextColor(context.getResources().getColor(R.color.app_black));
            viewHolder.courseStatus.setText(context.getResources().getString(R.string.selfStudy));
            viewHolder.courseStatus.setTextColor(context.getResources().getColor(R.color.app_green));
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView courseName;
        TextView courseStatus;
    }

}
