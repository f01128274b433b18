/*
 * Shows the completed simulator list handed over by CompletedSimulatorsActivity and opens the
 * detail for a tapped row. newInstance puts the list in the arguments; onCreate reads it back, and
 * onViewCreated builds the RecyclerView only when a list is present. The fragment is the adapter's
 * click listener, so a tap arrives in onSimulatorClicked. That method replaces this fragment in
 * the content frame with CompletedSimulatorDetailFragment and puts the transaction on the back
 * stack, so Back returns to the list.
 */
package com.telnedex.flyco.tms.completedTrainings.completedSimulatorTrainings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.model.tms.FormDocumentModel;
import com.telnedex.flyco.view.SimpleDividerItemDecoration;

import java.util.ArrayList;

public class CompletedSimulatorsFragment extends BaseFragment implements CompletedSimulatorsAdapter.CompletedSimulatorClickListener {

    public static final String TAG = CompletedSimulatorsFragment.class.getSimpleName();
    /**
     * Key shared by newInstance and onCreate for the list stored in the arguments.
     */
    public static final String SIMULATORS_KEY = "completedSimulators";
    private RecyclerView recyclerView;
    ArrayList<FormDocumentModel> formDocumentModels;

    public CompletedSimulatorsFragment() {

    }

    /**
     * An ArrayList is required because putSerializable needs a Serializable, and the list must
     * survive recreation.
     */
    public static CompletedSimulatorsFragment newInstance(ArrayList<FormDocumentModel> formDocumentModels) {
        CompletedSimulatorsFragment fragment = new CompletedSimulatorsFragment();
        Bundle args = new Bundle();
        args.putSerializable(SIMULATORS_KEY, formDocumentModels);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast is unchecked; the stored object must be the list put there by newInstance.
            formDocumentModels = (ArrayList<FormDocumentModel>) getArguments().getSerializable(SIMULATORS_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.component_recycler_view, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Without a list no adapter is set, so the screen stays empty.
        if (formDocumentModels != null) {
            initRecyclerView();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    private void initRecyclerView() {
        // This fragment is passed as the click listener, which routes row taps to
        // onSimulatorClicked.
        CompletedSimulatorsAdapter adapter = new CompletedSimulatorsAdapter(this, getContext());

        adapter.setData(formDocumentModels);

        // Rows run top to bottom in their list order, without reversing.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSimulatorClicked(FormDocumentModel itemModel) {
        CompletedSimulatorDetailFragment simulatorDetailFragment = CompletedSimulatorDetailFragment.newInstance(itemModel);
        // Uses the manager that holds this fragment, the same one the activity used for
        // contentFrame, so replace swaps out this list.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contentFrame, simulatorDetailFragment, CompletedSimulatorDetailFragment.TAG);
        // Keeping the transaction on the back stack lets Back remove the detail and bring the list
        // back.
        fragmentTransaction.addToBackStack(null);
        // Allows the commit even after state was saved, when a plain commit would throw.
        fragmentTransaction.commitAllowingStateLoss();


    }
}
