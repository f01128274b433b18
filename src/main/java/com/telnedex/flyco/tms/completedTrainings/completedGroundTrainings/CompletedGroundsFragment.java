/*
 * Receives a list of completed ground-form models through the fragment arguments and unpacks it in
 * onCreate. Once the view exists, it binds the list to a vertical RecyclerView with dividers
 * through CompletedGroundsAdapter. The list waits in a field between onCreate and onViewCreated,
 * and newInstance is the only shown way to fill it.
 */
package com.telnedex.flyco.tms.completedTrainings.completedGroundTrainings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.model.tms.GroundDocumentModel;
import com.telnedex.flyco.view.SimpleDividerItemDecoration;

import java.util.ArrayList;

/**
 * Lists completed ground forms by name and session date. Rows are not clickable.
 */
public class CompletedGroundsFragment extends BaseFragment {

    public static final String TAG = CompletedGroundsFragment.class.getSimpleName();
    public static final String GROUNDS_KEY = "completedGrounds";
    private RecyclerView recyclerView;
    /**
     * Filled only from the arguments in onCreate; it stays null when the fragment was created
     * without arguments or with a null list.
     */
    ArrayList<GroundDocumentModel> groundDocumentModels;

    /**
     * Empty public constructor that the fragment framework needs to recreate the fragment; after a
     * recreation the data comes back from the saved arguments, not from a field.
     */
    public CompletedGroundsFragment() {

    }

    /**
     * The ArrayList goes into the arguments as a Serializable, so GroundDocumentModel must stay
     * Serializable.
     */
    public static CompletedGroundsFragment newInstance(ArrayList<GroundDocumentModel> groundDocumentModels) {
        CompletedGroundsFragment fragment = new CompletedGroundsFragment();
        Bundle args = new Bundle();
        args.putSerializable(GROUNDS_KEY, groundDocumentModels);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Only newInstance writes this key, and it always stores an ArrayList.
            groundDocumentModels = (ArrayList<GroundDocumentModel>) getArguments().getSerializable(GROUNDS_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.component_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Without arguments the list stays null and the RecyclerView gets no adapter.
        if (groundDocumentModels != null) {
            initRecyclerView();
        }
    }

    private void initRecyclerView() {
        // A new adapter is built every time the view is created, so a recreated view shows the
        // same list again.
        CompletedGroundsAdapter adapter = new CompletedGroundsAdapter(getContext());

        adapter.setData(groundDocumentModels);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // addItemDecoration adds rather than replaces, but each onViewCreated finds a RecyclerView
        // in a freshly inflated view, so dividers do not pile up on one list.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration());
        recyclerView.setAdapter(adapter);
    }
}
