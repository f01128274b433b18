/*
 * Binds ground exam models to list rows for a `RecyclerView`. Each row shows the exam's title,
 * location and start date. It also shows two coloured badges: one for whether the exam is
 * available and one for its server-supplied status. The list can be replaced at any time through
 * `setData`, which redraws every row. Row taps are passed to a `GroundExamSelectListener`, which
 * the hosting activity implements.
 */
package com.telnedex.flyco.exam.groundExams;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.GroundExamModel;

import java.util.ArrayList;
import java.util.List;

public class GroundExamsAdapter extends RecyclerView.Adapter<GroundExamsAdapter.ViewHolder> {

    private final Context context;
    /**
     * The constructor and `setData` replace this empty list with the caller's reference, which may
     * be null.
     */
    private List<GroundExamModel> groundExamModels = new ArrayList<>();
    GroundExamSelectListener clickListener;

    public GroundExamsAdapter(Context context, List<GroundExamModel> groundExamModels, GroundExamSelectListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        // Keeps the caller's list reference rather than copying it.
        this.groundExamModels = groundExamModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_ground_exam_list_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Swaps in the new list and calls `notifyDataSetChanged`. Every visible row is rebound, with
     * no per-item change animation.
     */
    public void setData(List<GroundExamModel> groundExamModels) {
        this.groundExamModels = groundExamModels;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Resources resources = context.getResources();
        GroundExamModel groundExamModel = groundExamModels.get(position);
        holder.groundExamName.setText(groundExamModel.getExamTitle());
        holder.groundExamLocation.setText(groundExamModel.getExamLocation());
        holder.groundExamStartDate.setText(groundExamModel.getExamDateStart());
        //status
        holder.isExamActive.setTextColor(resources.getColor(R.color.app_white));
        if(groundExamModel.isActive()) {
            holder.isExamActive.setText("AVAILABLE");
            holder.isExamActive.setBackgroundTintList(ColorStateList.valueOf(resources.getColor(R.color.app_green)));
        } else {
            holder.isExamActive.setText("NOT AVAILABLE");
            holder.isExamActive.setBackgroundTintList(ColorStateList.valueOf(resources.getColor(R.color.app_red)));
        }
        //exam status
        holder.examStatus.setText(groundExamModel.getStatus());
        holder.examStatus.setTextColor(resources.getColor(R.color.app_white));
        // The background comes from the model's colour string through `Color.parseColor`. That
        // call accepts `#RRGGBB`, `#AARRGGBB` or a named colour, and throws
        // `IllegalArgumentException` for any other format.
        holder.examStatus.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(groundExamModel.getStatusColor())));

        // A new listener is attached on every bind. It captures this position's model, so a
        // recycled row always reports the exam it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onGroundExamSelected(groundExamModel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. This covers the time before the first server response.
        return (groundExamModels != null) ? groundExamModels.size() : 0;
    }

    /**
     * Looks up the five text views once per inflated row, so binding does not search the view tree
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView groundExamName;
        final TextView groundExamStartDate;
        final TextView groundExamLocation;
        final TextView isExamActive;
        final TextView examStatus;
        ViewHolder(View itemView) {
            super(itemView);
            groundExamName = itemView.findViewById(R.id.examNameTextView);
            groundExamStartDate = itemView.findViewById(R.id.examStartDateTextView);
            groundExamLocation = itemView.findViewById(R.id.examLocationTextView);
            isExamActive = itemView.findViewById(R.id.isExamActiveTextView);
            examStatus = itemView.findViewById(R.id.examStatusTextView);
        }
    }

    /**
     * Package-private, so only classes in this package can implement it. `GroundExamsActivity` is
     * one of them.
     */
    interface GroundExamSelectListener {
        void onGroundExamSelected(GroundExamModel groundExamModel);
    }
}
