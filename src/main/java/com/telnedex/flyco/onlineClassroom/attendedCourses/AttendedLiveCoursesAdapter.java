/*
 * Binds attended live course models to list rows and forwards row taps to a listener. The activity
 * supplies the list and the listener once, through the constructor. RecyclerView then asks for the
 * item count, creates holders from the list item layout, and binds each position. Binding fills
 * name, instructor, start and end date, colours the recording label green or red, and attaches a
 * click handler that passes the bound model to the listener.
 */
package com.telnedex.flyco.onlineClassroom.attendedCourses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.AttendedLiveCourseModel;

import java.util.ArrayList;
import java.util.List;

public class AttendedLiveCoursesAdapter extends RecyclerView.Adapter<AttendedLiveCoursesAdapter.ViewHolder> {

    private final Context context;
    private List<AttendedLiveCourseModel> attendedLiveCourseModels = new ArrayList<>();
    private final AttendedLiveCourseSelectListener clickListener;
    /**
     * The list is kept by reference, not copied; a null list is allowed and getItemCount reports
     * it as empty.
     */
    public AttendedLiveCoursesAdapter(Context ctx, List<AttendedLiveCourseModel> attendedLiveCoursesList, AttendedLiveCourseSelectListener listener) {
        context = ctx;
        clickListener = listener;
        attendedLiveCourseModels = attendedLiveCoursesList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_attended_live_course_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // position comes from RecyclerView and is below getItemCount, so the list is non-null
        // whenever this runs.
        final AttendedLiveCourseModel attendedLiveCourseModel = attendedLiveCourseModels.get(position);

        holder.courseName.setText(attendedLiveCourseModel.getCourseName());
        holder.courseInstructor.setText(attendedLiveCourseModel.getInstructor());
        holder.startDate.setText(attendedLiveCourseModel.getCourseDateStart());
        holder.endDate.setText(attendedLiveCourseModel.getCourseDateEnd());

        // Both branches set colour and text, because a recycled row still carries the previous
        // course's label.
        if (attendedLiveCourseModel.isRecordingAvailable())  {
            holder.isRecordingAvailable.setTextColor(context.getColor(R.color.app_green));
            holder.isRecordingAvailable.setText("RECORDING AVALIABLE");
        } else {
            holder.isRecordingAvailable.setTextColor(context.getColor(R.color.app_red));
            holder.isRecordingAvailable.setText("RECORDING NOT AVALIABLE");
        }

        // A new handler is set on every bind, so a recycled row reports the course it now shows,
        // not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null)
                    clickListener.onAttendedLiveCourseSelected(attendedLiveCourseModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (attendedLiveCourseModels != null)
            return attendedLiveCourseModels.size();
        return 0;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface AttendedLiveCourseSelectListener {
        void onAttendedLiveCourseSelected(AttendedLiveCourseModel course);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView courseName;
        final TextView courseInstructor;
        final TextView startDate;
        final TextView endDate;
        final TextView isRecordingAvailable;

        ViewHolder(final View itemView) {
            super(itemView);
            courseName = itemView.findViewById(R.id.courseNameTextView);
            courseInstructor = itemView.findViewById(R.id.courseInstructorTextView);
            startDate = itemView.findViewById(R.id.startDateTextView);
            endDate = itemView.findViewById(R.id.endDateTextView);
            isRecordingAvailable = itemView.findViewById(R.id.isRecordAvailableTextView);
        }
    }
}
