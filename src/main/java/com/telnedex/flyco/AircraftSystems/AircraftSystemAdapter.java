/*
 * Shows a list of aircraft systems in a RecyclerView, one title per row, and reports a tapped
 * row's model to the listener given at construction. setData swaps in a whole list and asks for a
 * full rebind. Until setData is called, the list is null and the adapter shows zero rows.
 */
package com.telnedex.flyco.AircraftSystems;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.AircraftSystemModel;

import java.util.ArrayList;

public class AircraftSystemAdapter extends RecyclerView.Adapter<AircraftSystemAdapter.ViewHolder>
{
    private ArrayList<AircraftSystemModel> aircraftSystemModels;
    private AircraftSystemClickListener aircraftSystemClickListener;

    public AircraftSystemAdapter(AircraftSystemClickListener aircraftSystemClickListener)
    {
        this.aircraftSystemClickListener = aircraftSystemClickListener;
    }

    public void setData(ArrayList<AircraftSystemModel> aircraftSystemModels)
    {
        this.aircraftSystemModels = aircraftSystemModels;
        // The list reference is replaced wholesale with no diff of old and new items, so every row
        // is redrawn.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AircraftSystemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_simple_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AircraftSystemAdapter.ViewHolder holder, int position)
    {
        if (aircraftSystemModels != null)
        {
         // Both the title and the click handler come from this one model, so a tap reports the
         // object this row was bound to.
         final AircraftSystemModel aircraftSystemModel = aircraftSystemModels.get(position);
        holder.aircraftSystemName.setText(aircraftSystemModel.getSystemTitle());
        // The listener goes on the simpleTitle view rather than on itemView.
        holder.aircraftSystemName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                aircraftSystemClickListener.onAircraftSystemClicked(aircraftSystemModel);
            }
        });

        }
    }

    @Override
    public int getItemCount()
    {
        return aircraftSystemModels == null ? 0 : aircraftSystemModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView aircraftSystemName;
        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            aircraftSystemName = itemView.findViewById(R.id.simpleTitle);
        }
    }

    public interface AircraftSystemClickListener
    {
        void onAircraftSystemClicked(AircraftSystemModel aircraftSystemModel);
    }
}
