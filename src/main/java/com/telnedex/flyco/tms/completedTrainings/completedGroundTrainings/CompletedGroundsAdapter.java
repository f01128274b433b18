/*
 * Binds a list of ground documents to rows showing each document's name and session date; the rows
 * have no click handling. setData only stores the list reference and does not notify observers, so
 * it is meant to be called before the adapter is set on a RecyclerView.
 */
package com.telnedex.flyco.tms.completedTrainings.completedGroundTrainings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.tms.GroundDocumentModel;

import java.util.List;

public class CompletedGroundsAdapter extends RecyclerView.Adapter<CompletedGroundsAdapter.ViewHolder> {

    private List<GroundDocumentModel> data;
    private Context context;

    public CompletedGroundsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GroundDocumentModel> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout must contain both text view ids looked up in ViewHolder, or setText in
        // binding fails on a null view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_completed_ground_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // With a null list getItemCount returns 0, so binding is not requested and this guard is a
        // second line of defence.
        if (data != null) {


            final GroundDocumentModel item = data.get(position);


            holder.groundNameTextView.setText(item.getName());
            holder.groundDateTextView.setText(item.getSessionDate());


        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView groundDateTextView;
        private final TextView groundNameTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            groundNameTextView = (TextView) itemView.findViewById(R.id.groundNameTextView);
            groundDateTextView = (TextView) itemView.findViewById(R.id.groundDateTextView);

        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of failing.
        if (data == null) {
            return 0;
        }
        return data.size();
    }
}
