/*
 * Shows the other requirements of one training session as a vertical list and opens a detail
 * screen for any requirement that is not yet completed. newInstance stores the session in the
 * fragment arguments, and onViewCreated reads it back. The list is built only when the session is
 * present, and the fragment itself acts as the adapter's click listener. onResume redraws the rows
 * from the adapter's list, so status changes made to those requirement objects while another
 * screen was shown appear on return.
 */
package com.telnedex.flyco.tms.otherTrainings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.model.tms.OtherRequirementModel;
import com.telnedex.flyco.model.tms.SessionModel;
import com.telnedex.flyco.view.SimpleDividerItemDecoration;

public class OtherTrainingRequirementsFragment extends BaseFragment implements OtherTrainingsAdapter.OtherRequirementClickListener{

    public static final String TAG = OtherTrainingRequirementsFragment.class.getSimpleName();
    /**
     * Bundle key that newInstance writes and onViewCreated reads.
     */
    public static final String SESSION_MODEL_KEY = "sessionModel";
    private RecyclerView recyclerView;
    OtherTrainingsAdapter otherTrainingAdapter;

    private SessionModel sessionModel;

    public OtherTrainingRequirementsFragment() {
    }

    public static OtherTrainingRequirementsFragment newInstance(SessionModel sessionModel) {
        OtherTrainingRequirementsFragment fragment = new OtherTrainingRequirementsFragment();

        Bundle args = new Bundle();
        args.putSerializable(SESSION_MODEL_KEY, sessionModel);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.component_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerView);

        // If there are no arguments or no session, no adapter is attached and the list stays
        // empty. otherTrainingAdapter then stays null, which onResume checks.
        if (getArguments() != null) {
            sessionModel = (SessionModel) getArguments().getSerializable(SESSION_MODEL_KEY);
            if (sessionModel != null) {
                initRecyclerView();
            }
        }
    }

    private void initRecyclerView() {
        otherTrainingAdapter = new OtherTrainingsAdapter(this, getContext());
        // The adapter keeps a reference to the session's own requirement list rather than a copy.
        otherTrainingAdapter.setData(sessionModel.getTrainingModel().getOtherRequirementModels());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration());
        recyclerView.setAdapter(otherTrainingAdapter);
    }

    @Override
    public void onRequirementClicked(OtherRequirementModel otherRequirementModel) {
        // A completed requirement opens nothing and only shows a toast.
        if (!otherRequirementModel.isCompleted()) {
            initRequirementDetailFragment(otherRequirementModel);
        } else {
            Toast.makeText(getContext(), "You have already completed this requirement succesfully", Toast.LENGTH_SHORT).show();
        }
    }

    private void initRequirementDetailFragment(OtherRequirementModel otherRequirementModel) {
        RequirementDetailFragment fragment = RequirementDetailFragment.newInstance(otherRequirementModel, sessionModel);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The detail screen replaces whatever is in contentFrame.
        transaction.replace(R.id.contentFrame, fragment, TAG);
        // Because the transaction is on the back stack, Back or a pop returns to this list and
        // triggers onResume.
        transaction.addToBackStack(null);
        // The commit is still allowed after the activity has saved its state, but in that case the
        // transaction may not be restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is null when no session was passed.
        if (otherTrainingAdapter != null) {
            otherTrainingAdapter.notifyDataSetChanged();
        }
    }

}
