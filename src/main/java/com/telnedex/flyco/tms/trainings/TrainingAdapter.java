/*
 * Shows a list of sessions as RecyclerView rows: onCreateViewHolder inflates a row and hands it
 * the stored context, and onBindViewHolder fills the row from the session at that position and
 * sends taps to the listener given by the owner.
 */
package com.telnedex.flyco.tms.trainings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.tms.SessionModel;

import java.util.List;

public class TrainingAdapter extends RecyclerView.Adapter<TrainingViewHolder> {

    public interface TrainingClickListener {
        void trainingClicked(SessionModel sessionModel);
    }

    /**
     * Stored as passed in and read on every bind and count, so the row count and content follow
     * what this list holds whenever RecyclerView asks.
     */
    private List<SessionModel> sessionModels;
    private TrainingClickListener trainingClickListener;
    private Context context;

    public TrainingAdapter(List<SessionModel> sessionModels, TrainingClickListener trainingClickListener, Context context) {
        this.sessionModels = sessionModels;
        this.trainingClickListener = trainingClickListener;
        this.context = context;
    }

    @Override
    public TrainingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_training_list_item, parent, false);
        return new TrainingViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(TrainingViewHolder holder, int position) {
        final SessionModel sessionModel = sessionModels.get(position);
        // Rows are recycled, so the listener is set again on each bind; the final local makes a
        // tap report the session bound now, not one from an earlier position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trainingClickListener.trainingClicked(sessionModel);
            }
        });
        holder.initViewHolderData(sessionModels.get(position));
    }

    @Override
    public int getItemCount() {
        return sessionModels.size();
    }
}
