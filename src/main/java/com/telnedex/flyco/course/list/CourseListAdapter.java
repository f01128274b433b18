/*
 * Binds a list of CourseModel objects to ListView rows, each showing the course name, expiry text,
 * a progress bar and a status line. The adapter keeps its own courseList rather than
 * ArrayAdapter's storage, so getCount, getItem and getView all read that list, and setData
 * replaces it and triggers a redraw. getView reuses row views through a ViewHolder kept as the
 * view's tag. It then applies one of three display states: track mode, expired or self-study.
 */
package com.telnedex.flyco.course.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.application.Config;
import com.telnedex.flyco.common.ThemeController;
import com.telnedex.flyco.model.CourseModel;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends ArrayAdapter<CourseModel> {

    private List<CourseModel> courseList = new ArrayList<>();
    private Context context;


    public CourseListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);

        this.context = context;
        setNotifyOnChange(true);
    }


    @Override
    public int getCount() {
        // A null list, which setData passes through unchanged, counts as zero rows.
        return courseList == null ? 0 : courseList.size();
    }


    @Override
    public CourseModel getItem(int position) {
        return courseList.get(position);
    }


    public void setData(List<CourseModel> courseList) {
        // The list is stored only after sortData. The redraw then makes the ListView query
        // getCount and getView again.
        this.courseList = sortData(courseList);
        notifyDataSetChanged();
    }


    public List<CourseModel> getData() {
        return courseList;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;

        // A null view means there is no row to reuse, so the layout is inflated and its child
        // views are looked up once and cached in the holder. Recycled rows skip these lookups.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.component_course_item, parent, false);

            TextView courseName = view.findViewById(R.id.courseName);
            TextView licenceExpiry = view.findViewById(R.id.licenceExpiry);
            licenceExpiry.setSelected(true);
            TextView textViewNumberOfAttempt = view.findViewById(R.id.numberOfAttempts);
            ProgressBar progressBar = view.findViewById(R.id.progress);


            holder = new ViewHolder();
            holder.itemView = view;
            holder.courseName = courseName;
            holder.licenceExpiry = licenceExpiry;
            holder.numberOfAttempts = textViewNumberOfAttempt;
            holder.progress = progressBar;

            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        CourseModel courseModel = courseList.get(position);

        holder.courseName.setText(courseModel.getCourseName());
        holder.licenceExpiry.setText(courseModel.getExpireDate());
        // The max is set before the progress so the value is measured against 0–100 on every bind.
        holder.progress.setMax(100);
        holder.progress.setProgress(courseModel.getCalculatedProgress().intValue());
        ThemeController.setProgressBarColor(holder.progress, courseModel.getCalculatedProgress(), context);

        // Every branch sets alpha, progress visibility and status text, because a recycled row
        // still carries the state of the course it last showed. For example, a half-transparent
        // expired row reused for a track-mode course must be reset to alpha 1.
        if(courseModel.getIsTrackMode()){
            holder.itemView.setAlpha(1f);
            holder.progress.setVisibility(View.VISIBLE);

            if(courseModel.getExam()){
                // When getNumberOfTry() returns 2, this reads as the exam label followed by " 2/"
                // and Config.DEFAULT_EXAM_TRIALS.
                String numberOfAttemptsDescription = getContext().getString(R.string.exam).concat(" " + courseModel.getNumberOfTry() + "/" + Config.DEFAULT_EXAM_TRIALS );
                holder.numberOfAttempts.setText(numberOfAttemptsDescription);
            }
            else{
                holder.numberOfAttempts.setText(getContext().getString(R.string.examIsNotRequired));
            }
        }
        else{
            if(courseModel.getIsExpired()){
                holder.itemView.setAlpha(0.5f);
                holder.progress.setVisibility(View.GONE);

                holder.numberOfAttempts.setText(getContext().getString(R.string.expiredCourse));
            }
            else{
                holder.itemView.setAlpha(1f);
                holder.progress.setVisibility(View.GONE);

                holder.numberOfAttempts.setText(getContext().getString(R.string.selfStudy));
            }
        }

        return view;
    }


    /**
     * Returns the list as given, so rows keep the order the caller supplied.
     */
    private List<CourseModel> sortData(List<CourseModel> courseList) {
        return courseList;
    }


    private static class ViewHolder {
        View itemView;
        TextView courseName;
        TextView licenceExpiry;
        TextView numberOfAttempts;
        ProgressBar progress;
    }
}
