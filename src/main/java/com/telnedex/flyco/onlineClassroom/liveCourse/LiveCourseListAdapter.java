/*
 * Feeds the live course list view, building each row from a LiveCourseModel and reporting taps to
 * a listener. Although it extends ArrayAdapter, rows come only from its own liveCourseList:
 * getCount, getItem and getView all read that list, and setData replaces it and triggers a redraw.
 * getView reuses recycled rows through a holder stored as the row's tag. It then fills the texts,
 * tints the status badge from a server-supplied colour string, and styles the availability label
 * and arrow by whether the course is active.
 */
package com.telnedex.flyco.onlineClassroom.liveCourse;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.LiveCourseModel;

import java.util.ArrayList;
import java.util.List;

public class LiveCourseListAdapter extends ArrayAdapter<LiveCourseModel> {

    LiveCourseSelectorListener listener;

    /**
     * Replaced wholesale by setData and may become null, which getCount treats as an empty list.
     */
    private List<LiveCourseModel> liveCourseList = new ArrayList<>();
    private Context context;

    /**
     * No items are passed to the ArrayAdapter superclass, so its own add or clear methods do not
     * change what the list shows.
     */
    public LiveCourseListAdapter(Context context, int textViewResourceId, LiveCourseSelectorListener listener) {
        super(context, textViewResourceId);
        this.context = context;
        this.listener = listener;
        // This only affects ArrayAdapter's own mutators; setData calls notifyDataSetChanged
        // itself.
        setNotifyOnChange(true);
    }

    @Override
    public int getCount() {
        return this.liveCourseList == null ? 0 : this.liveCourseList.size();
    }

    @Override
    public LiveCourseModel getItem(int position) {
        return liveCourseList.get(position);
    }

    /**
     * The list is stored as given, not copied, and the view refreshes at once.
     */
    public void setData(List<LiveCourseModel> data) {
        liveCourseList = data;
        notifyDataSetChanged();
    }

    public List<LiveCourseModel> getData() {
        return liveCourseList;
    }

    /**
     * Holds a row's views so each is looked up once per inflated row rather than on every getView.
     */
    static private class ViewHolder {
        View itemView;
        TextView courseName;
        TextView courseDuration;
        TextView courseInstructor;
        TextView startDateTextView;
        TextView statusTextView;
        TextView actionTextView;
        ImageView rightArrow;
    }

    @Override
    public @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {

        final ViewHolder viewHolder;
        // A null convertView means no row is available for reuse, so one is inflated and its
        // holder stored as the tag; otherwise the tag set here is read back.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.component_live_course_item, parent, false);

            TextView courseName = convertView.findViewById(R.id.courseNameTextView);
            TextView courseDuration = convertView.findViewById(R.id.courseDurationTextView);
            TextView courseInstructor = convertView.findViewById(R.id.courseInstructorTextView);
            TextView startDateTextView = convertView.findViewById(R.id.startDateTextView);
            TextView actionTextView = convertView.findViewById(R.id.actionTextView);
            TextView statusTextView = convertView.findViewById(R.id.statusTextView);
            ImageView rightArrow = convertView.findViewById(R.id.rightArrowImage);

            viewHolder = new ViewHolder();
            viewHolder.itemView = convertView;
            viewHolder.courseName = courseName;
            viewHolder.courseDuration = courseDuration;
            viewHolder.courseInstructor = courseInstructor;
            viewHolder.startDateTextView = startDateTextView;
            viewHolder.statusTextView = statusTextView;
            viewHolder.actionTextView = actionTextView;
            viewHolder.rightArrow = rightArrow;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final LiveCourseModel course = liveCourseList.get(position);

        viewHolder.courseName.setText(course.getCourseName());
        viewHolder.courseDuration.setText(course.getDuration());
        viewHolder.courseInstructor.setText(course.getInstructor());
        viewHolder.startDateTextView.setText(course.getCourseDateStart());
        viewHolder.statusTextView.setText(course.getStatus());

        // Spaces are removed before parsing, so "#FF 00 00" becomes "#FF0000"; Color.parseColor
        // accepts forms like #RRGGBB, #AARRGGBB or a colour name and throws
        // IllegalArgumentException otherwise.
        String statusColor = course.getStatusColor().replace(" ", "");
        viewHolder.statusTextView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(statusColor)));
        viewHolder.statusTextView.setTextColor(convertView.getResources().getColor(R.color.app_white));

        // Both branches set text, colours and arrow visibility because a reused row keeps the
        // previous course's styling; INVISIBLE keeps the arrow's space so rows stay aligned.
        if (course.isActive()) {
            viewHolder.actionTextView.setText("Available");
            viewHolder.actionTextView.setTextColor(convertView.getResources().getColor(R.color.app_white));
            viewHolder.actionTextView.setBackgroundTintList(ColorStateList.valueOf(convertView.getResources().getColor(R.color.app_green)));
            viewHolder.rightArrow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rightArrow.setVisibility(View.INVISIBLE);
            viewHolder.actionTextView.setText("Not Available");
            viewHolder.actionTextView.setTextColor(convertView.getResources().getColor(R.color.app_white));
            viewHolder.actionTextView.setBackgroundTintList(ColorStateList.valueOf(convertView.getResources().getColor(R.color.app_red)));
        }

        // Set again on each call so a reused row reports the course now at this position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null)
                    listener.liveCourseSelected(course);
            }
        });

        return convertView;
    }

    /**
     * Package-private; LiveCoursesActivity, in the same package, implements it.
     */
    interface LiveCourseSelectorListener {
        void liveCourseSelected(LiveCourseModel liveCourseModel);
    }
}
