/*
 * Binds completed simulator sessions to rows showing name and session date, and reports a tapped
 * row's model to the listener given at construction. setData only stores the list and does not
 * notify observers, so it is meant to be called before the adapter is attached.
 */
package com.telnedex.flyco.tms.completedTrainings.completedSimulatorTrainings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.tms.FormDocumentModel;

import java.util.List;

public class CompletedSimulatorsAdapter extends RecyclerView.Adapter<CompletedSimulatorsAdapter.ViewHolder> {

    private List<FormDocumentModel> data;
    /**
     * Receives every row tap; it must not be null, because onClick calls it without a check.
     */
    private final CompletedSimulatorClickListener onClickListener;
    private Context context;


    public CompletedSimulatorsAdapter(CompletedSimulatorClickListener onClickListener, Context context) {
        this.onClickListener = onClickListener;
        this.context = context;
    }

    public void setData(List<FormDocumentModel> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_completed_simulator_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (data != null) {


            final FormDocumentModel item = data.get(position);

            // Holders are reused, so the listener is set again on each bind and captures the item
            // for this position, not the first one the holder showed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The model itself is passed rather than the position, so the receiver needs
                    // no access to the list.
                    onClickListener.onSimulatorClicked(item);
                }
            });

            holder.simNameTextView.setText(item.getName());
            holder.simDateTextView.setText(item.getSessionDate());


        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView simDateTextView;
        private final TextView simNameTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            simNameTextView = (TextView) itemView.findViewById(R.id.simNameTextView);
            simDateTextView = (TextView) itemView.findViewById(R.id.simDateTextView);

        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of failing.
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    /**
     * Implemented by CompletedSimulatorsFragment, which opens the detail view for the tapped
     * model.
     */
    public interface CompletedSimulatorClickListener {
        void onSimulatorClicked(FormDocumentModel model);
    }
}
