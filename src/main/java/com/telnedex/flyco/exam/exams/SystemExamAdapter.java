/*
 * Supplies exam rows to a ListView, binding each SystemExamModel's name, expiry date, try count
 * and a status label into the component_exam_item layout. The list is held in examList and
 * replaced through setData, which refreshes the view. getCount, getItem and getView all read from
 * it rather than from the ArrayAdapter's own storage, which stays empty.
 */
package com.telnedex.flyco.exam.exams;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.SystemExamModel;

import java.util.ArrayList;
import java.util.List;

public class SystemExamAdapter extends ArrayAdapter<SystemExamModel> {


    Context context;

    private List<SystemExamModel> examList;

    /**
     * Keeps the four row TextViews on the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {

        TextView examName;
        TextView examDueDate;
        TextView examNumberOfAttempts;
        TextView examStatus;

    }

    public SystemExamAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        examList = new ArrayList<SystemExamModel>();
        setNotifyOnChange(true);
    }

    @Override
    public int getCount() {
        // A null list from setData gives zero rows, so getView and getItem are then never asked
        // for one.
        if (examList == null) return 0;
        return examList.size();
    }

    @Override
    public SystemExamModel getItem(int index) {
        return examList.get(index);
    }



    public void setData(List<SystemExamModel> list) {

        // The given list is stored by reference, so later changes to it show on the next refresh.
        examList = list;
        notifyDataSetChanged();
    }

    public List<SystemExamModel> getData() {
        return examList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ViewHolder holder;

        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(R.layout.component_exam_item, parent, false);

            TextView examName = (TextView) rowView.findViewById(R.id.examName);
            TextView examDueDate = (TextView) rowView.findViewById(R.id.examDueDate);
            TextView examNumberOfAttempts = (TextView) rowView.findViewById(R.id.examNumberOfAttempts);
            TextView examStatus = (TextView) rowView.findViewById(R.id.examStatus);

            holder = new ViewHolder();
            holder.examName = examName;
            holder.examDueDate = examDueDate;
            holder.examNumberOfAttempts = examNumberOfAttempts;
            holder.examStatus = examStatus;


            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        final SystemExamModel exam = examList.get(position);
        holder.examName.setText(exam.getExamName());
        holder.examDueDate.setText(exam.getExpireDate());
        // Concatenating with an empty string passes text, because setText with a bare int would be
        // read as a string resource id.
        holder.examNumberOfAttempts.setText(""+exam.getNumberOfTry());

        // First match wins: passed hides the label, else expired shows it in red, else not in
        // track mode shows course_status_exam_is_expired_un in dark gray, else it is hidden. Every
        // branch sets visibility, so a recycled row never keeps the previous exam's label.
        if(exam.isPassed()){
            holder.examStatus.setVisibility(View.GONE);
        }else{
            if(exam.isExpired()){

                holder.examStatus.setText(R.string.course_status_exam_is_expired);
                holder.examStatus.setTextColor(context.getResources().getColor(R.color.app_red));
                holder.examStatus.setVisibility(View.VISIBLE);
            }else{

                if(!exam.isTrackMode()){

                    holder.examStatus.setText(R.string.course_status_exam_is_expired_un);
                    holder.examStatus.setTextColor(context.getResources().getColor(R.color.app_dark_gray));
                    holder.examStatus.setVisibility(View.VISIBLE);

                }else{
                    holder.examStatus.setVisibility(View.GONE);
                }
            }
        }

        return rowView;
    }
}
