/*
 * Lists the sessions it is given. newInstance stores the list in the arguments bundle, and
 * onViewCreated reads it back and, when it is present, sets up the RecyclerView with a
 * TrainingAdapter that reports taps to this fragment. A tap swaps this fragment for the session's
 * requirements screen in the same container and keeps the list on the back stack.
 */
package com.telnedex.flyco.tms.trainings;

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
import com.telnedex.flyco.model.tms.SessionModel;
import com.telnedex.flyco.tms.otherTrainings.OtherTrainingRequirementsFragment;
import com.telnedex.flyco.view.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class TrainingsFragment extends BaseFragment implements TrainingAdapter.TrainingClickListener {

    public static final String TAG = TrainingsFragment.class.getSimpleName();
    /**
     * newInstance writes with this key and onViewCreated reads with it; if the two differ, the
     * list is read as null and no rows are set up.
     */
    public static final String SESSIONS_KEY = "assignedSessions";

    List<SessionModel> assignedSessions;

    private RecyclerView recyclerView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerView);

        // The list comes from the arguments, not from a field set by newInstance, because the
        // bundle is kept when the fragment is recreated and the view is built again when returning
        // from the back stack.
        if (getArguments() != null) {
            assignedSessions = (ArrayList<SessionModel>) getArguments().getSerializable(SESSIONS_KEY);
        }
        if (assignedSessions != null) {
            initRecyclerView();
        }
    }

    public static TrainingsFragment newInstance(ArrayList<SessionModel> assignedSessions) {
        TrainingsFragment frag = new TrainingsFragment();

        Bundle arguments = new Bundle();
        // Storing the list as Serializable means SessionModel and everything it holds must be
        // serializable for the bundle to be saved.
        arguments.putSerializable(SESSIONS_KEY, assignedSessions);
        frag.setArguments(arguments);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.component_recycler_view, container, false);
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
        TrainingAdapter adapter = new TrainingAdapter(assignedSessions, this, getContext());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void trainingClicked(SessionModel sessionModel) {
        OtherTrainingRequirementsFragment fragment = OtherTrainingRequirementsFragment.newInstance(sessionModel);

        // The new fragment replaces this one in contentFrame, the container the activity added
        // this fragment to, and the back stack entry lets Back bring the list back.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.contentFrame, fragment, OtherTrainingRequirementsFragment.TAG);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
}
