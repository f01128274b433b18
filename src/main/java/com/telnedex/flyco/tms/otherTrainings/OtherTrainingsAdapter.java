/*
 * Binds a list of requirement items to rows that show each item's name and a green or red icon by
 * its completed flag, and passes a tapped item to the listener given at construction. setData
 * stores the list but does not notify the RecyclerView. Callers therefore set data before
 * attaching the adapter, or call notifyDataSetChanged afterwards. Until a list is set, or if null
 * is set, the adapter reports zero rows.
 */
package com.telnedex.flyco.tms.otherTrainings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.tms.OtherRequirementModel;

import java.util.List;

public class OtherTrainingsAdapter extends RecyclerView.Adapter<OtherTrainingsAdapter.ViewHolder> {

    /**
     * This is the caller's list reference, not a copy. Changes to those items show on the next
     * bind.
     */
    private List<OtherRequirementModel> data;
    private final OtherRequirementClickListener onClickListener;
    Context context;

    public OtherTrainingsAdapter(OtherRequirementClickListener clickListener, Context context) {
        onClickListener = clickListener;
        this.context = context;
    }

    /**
     * set the data for the recyclerView.
     *
     * @param data
     */
    public void setData(List<OtherRequirementModel> data) {
        // No change notification is sent here.
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_other_requirement_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (data != null) {
            // When data is null, getItemCount is 0, so this branch is the only one that runs for
            // real rows.
            final OtherRequirementModel item = data.get(position);

            // Holders are recycled, so the listener is reset on every bind. It captures the item
            // for this position, not the holder.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onRequirementClicked(item);
                }
            });

            holder.requirementTitleTextView.setText(item.getName());

            // Both branches set an icon, so a recycled row never keeps the previous item's status.
            if (item.isCompleted()) {
                holder.requirementStatusImageView.setImageResource(R.drawable.ok_green_2_75);
            } else {
                holder.requirementStatusImageView.setImageResource(R.drawable.cancel_red_2_90);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returning 0 for null data lets the RecyclerView draw before setData is called.
        if (data == null) {
            return 0;
        }

        return data.size();
    }

    /**
     * Row holder that looks up the title and status views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView requirementTitleTextView;
        private final ImageView requirementStatusImageView;

        public ViewHolder(View view) {
            super(view);

            requirementTitleTextView = view.findViewById(R.id.requirementTitleTextView);
            requirementStatusImageView = view.findViewById(R.id.requirementStatusImageView);
        }
    }

    public interface OtherRequirementClickListener {
        void onRequirementClicked(OtherRequirementModel otherRequirementModel);
    }

}
