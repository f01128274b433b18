/*
 * Shows aircraft in a RecyclerView, with each row's text set to the model's schematic title, and
 * passes a tapped aircraft to the listener fixed at construction. setData replaces the list and
 * forces a full rebind. Before setData is called, the null list gives zero rows.
 */
package com.telnedex.flyco.AircraftSystems;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.AircraftModel;

import java.util.ArrayList;

public class AircraftsAdapter extends RecyclerView.Adapter<AircraftsAdapter.ViewHolder>
{

    private final AircraftClickListener aircraftClickListener;
    /**
     * Kept by reference, so rows are read straight from the list the caller passed in.
     */
    private ArrayList<AircraftModel> aircraftModels;

    public AircraftsAdapter(AircraftClickListener aircraftClickListener)
    {
        this.aircraftClickListener = aircraftClickListener;
    }

    public void setData(ArrayList<AircraftModel> aircraftModels)
    {
        this.aircraftModels = aircraftModels;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AircraftsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_simple_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AircraftsAdapter.ViewHolder holder, final int pos)
    {
        // Guards against binding before setData, although getItemCount already reports zero rows
        // in that case.
        if (aircraftModels != null)
        {
            final AircraftModel aircraftModel = aircraftModels.get(pos);
            holder.aircraftName.setText(aircraftModel.getSchematicTitle());
            // The handler captures the model bound here rather than a position, so a later tap
            // reports the aircraft this row showed when it was bound.
            holder.aircraftName.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    aircraftClickListener.onAircraftClicked(aircraftModel);
                }
            });

        }
    }

    @Override
    public int getItemCount()
    {
        return aircraftModels == null ? 0 : aircraftModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView aircraftName;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            aircraftName = itemView.findViewById(R.id.simpleTitle);
        }
    }

    public interface AircraftClickListener
    {
        void onAircraftClicked(AircraftModel aircraftModel);
    }
}
