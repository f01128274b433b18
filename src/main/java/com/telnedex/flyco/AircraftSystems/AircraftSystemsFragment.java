/*
 * Lists the systems of one aircraft and opens a system's schematic when one is tapped. newInstance
 * puts the aircraft's schematic id and title into the arguments. onViewCreated sets the toolbar
 * title, builds the list with an empty adapter and starts a request that uses the id from those
 * arguments. The response is parsed into system models and handed to the adapter, so rows appear
 * only after it arrives. A tap replaces this fragment in containerView with the detail fragment
 * and records the swap on the back stack.
 */
package com.telnedex.flyco.AircraftSystems;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.model.AircraftModel;
import com.telnedex.flyco.model.AircraftSystemModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiServiceRequest;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.view.SimpleDividerItemDecoration;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

public class AircraftSystemsFragment extends BaseFragment implements AircraftSystemAdapter.AircraftSystemClickListener
{
    public static String TAG = AircraftSystemsFragment.class.getSimpleName();
    /**
     * Create this fragment through newInstance: onViewCreated and getAircraftSystemList read these
     * keys from getArguments() with no null check.
     */
    public static String SCHEMATIC_ID = "schematicId";
    public static String SCHEMATIC_TITLE = "schematicTitle";
    /**
     * Replaced by the parsed response rather than filled in, and the adapter is handed that same
     * new list.
     */
    ArrayList<AircraftSystemModel> aircraftSystemModels = new ArrayList<>();
    AircraftSystemAdapter aircraftSystemAdapter;

    public static AircraftSystemsFragment newInstance(AircraftModel aircraftModel)
    {
        Bundle bundle = new Bundle();
        bundle.putString(SCHEMATIC_ID, aircraftModel.getAircraftSchematicId());
        bundle.putString(SCHEMATIC_TITLE, aircraftModel.getSchematicTitle());

        AircraftSystemsFragment aircraftSystemsFragment = new AircraftSystemsFragment();
        aircraftSystemsFragment.setArguments(bundle);

        return aircraftSystemsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.component_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The cast on the next line assumes the host is a BaseMenuActivity, as
        // AircraftSystemsActivity is.
        String aircraftName = getArguments().getString(SCHEMATIC_TITLE);
        ((BaseMenuActivity) getActivity()).setToolbarTitle(aircraftName);

        RecyclerView aircraftSystemRecyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        aircraftSystemRecyclerView.setLayoutManager(linearLayoutManager);

        aircraftSystemAdapter = new AircraftSystemAdapter(this);

        aircraftSystemRecyclerView.addItemDecoration(new SimpleDividerItemDecoration());

        aircraftSystemRecyclerView.setAdapter(aircraftSystemAdapter);

        getAircraftSystemList();
    }

    private void getAircraftSystemList()
    {
        // The id is concatenated onto the service URL after an ampersand, so the constant is taken
        // to carry a query already; for example, id 7 appends &aircraft_schematic_id=7.
        HttpUrl.Builder httpBuilder = HttpUrl.parse(MobiServices.SERVICE_AIRCRAFT_SCHEMATIC_LIST_URL + "&aircraft_schematic_id=" + getArguments().getString(SCHEMATIC_ID)).newBuilder();
        Request request = new Request.Builder().url(httpBuilder.build()).build();
        new MobiServiceRequest(getActivity(), request, new MobiAutoLoginListener()
        {
            @Override
            public void onSuccess(String message, JsonElement jsonElement)
            {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the ArrayList's element type at runtime,
                // so Gson builds AircraftSystemModel objects rather than generic maps.
                aircraftSystemModels = gson.fromJson(jsonElement, new TypeToken<ArrayList<AircraftSystemModel>>()
                {
                }.getType());
                // The adapter field is set in onViewCreated before the request starts, so it
                // exists when this callback runs.
                aircraftSystemAdapter.setData(aircraftSystemModels);
            }

        });

    }

    @Override
    public void onAircraftSystemClicked(AircraftSystemModel aircraftSystemModel)
    {
        AircraftSystemDetailFragment aircraftSystemDetailFragment = AircraftSystemDetailFragment.newInstance(aircraftSystemModel);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.containerView, aircraftSystemDetailFragment, AircraftSystemDetailFragment.TAG);
        // Going back pops this entry and rebuilds this fragment's view, so onViewCreated makes a
        // new adapter and requests the list again.
        transaction.addToBackStack(TAG);
        transaction.commit();
    }
}
