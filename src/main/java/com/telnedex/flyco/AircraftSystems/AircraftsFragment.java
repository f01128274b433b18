/*
 * Opening screen of schematic browsing: it lists aircraft fetched from the service and opens one
 * aircraft's systems when tapped. onViewCreated builds the list with an empty adapter and fires
 * the request. The success callback parses the JSON into aircraft models and gives them to the
 * adapter. A tap replaces this fragment in containerView with an AircraftSystemsFragment built
 * from the tapped aircraft and records the swap on the back stack.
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
import com.telnedex.flyco.model.AircraftModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiServiceRequest;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.view.SimpleDividerItemDecoration;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

public class AircraftsFragment extends BaseFragment implements AircraftsAdapter.AircraftClickListener
{
    /**
     * Starts empty and is replaced wholesale by the parsed response, which is also the list passed
     * to the adapter.
     */
    ArrayList<AircraftModel> aircraftModels = new ArrayList<>();
    public static String TAG = AircraftsFragment.class.getSimpleName();

    AircraftsAdapter aircraftsAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Whatever the base class returns is discarded; the inflated list layout below is the view
        // used.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.component_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView aircraftRecyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        aircraftRecyclerView.setLayoutManager(linearLayoutManager);

        aircraftsAdapter = new AircraftsAdapter(this);

        aircraftRecyclerView.addItemDecoration(new SimpleDividerItemDecoration());

        aircraftRecyclerView.setAdapter(aircraftsAdapter);

        getAircraftList();
    }

    private void getAircraftList()
    {
        // A fixed URL with no added parameters, unlike the systems request, which appends the
        // chosen aircraft's id.
        HttpUrl.Builder httpBuilder = HttpUrl.parse(MobiServices.SERVICE_SCHEMATIC_LIST_URL).newBuilder();
        Request request = new Request.Builder().url(httpBuilder.build()).build();
        new MobiServiceRequest(getActivity(), request, new MobiAutoLoginListener()
        {
            @Override
            public void onSuccess(String message, JsonElement jsonElement)
            {
                Gson gson = new Gson();
                // Gson needs the full generic type from the TypeToken to build AircraftModel
                // elements rather than untyped maps.
                aircraftModels = gson.fromJson(jsonElement, new TypeToken<ArrayList<AircraftModel>>()
                {
                }.getType());
                // Rows appear only once this callback runs; until then the adapter's list is null
                // and it reports zero items.
                aircraftsAdapter.setData(aircraftModels);
            }

        });

    }

    @Override
    public void onAircraftClicked(AircraftModel aircraftModel)
    {

        AircraftSystemsFragment aircraftSystemsFragment = AircraftSystemsFragment.newInstance(aircraftModel);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.containerView, aircraftSystemsFragment, AircraftSystemsFragment.TAG);
        // Going back pops this entry and rebuilds this fragment's view, which fetches the aircraft
        // list again.
        transaction.addToBackStack(TAG);
        transaction.commit();
    }
}
