/*
 * Fetches the current user's completed simulator sessions and shows them in a list fragment in the
 * content frame. onCreate sets the toolbar title and, on a fresh start only, sends a GET carrying
 * the user id, with the API token appended to the service URL. Unlike the ground list, the whole
 * response is parsed as an array of FormDocumentModel. A non-null result is passed to
 * CompletedSimulatorsFragment, which handles row taps.
 */
package com.telnedex.flyco.tms.completedTrainings.completedSimulatorTrainings;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.model.tms.FormDocumentModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServices;

import java.util.ArrayList;
import java.util.List;

public class CompletedSimulatorsActivity extends BaseMenuActivity  {

    ArrayList<FormDocumentModel> formDocuments;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("Completed Simulators");
        // A restored activity already has its fragment back from the fragment manager, so a second
        // request would add a duplicate.
        if (savedInstanceState == null) {
            requestCompletedSimulators();
        }
    }

    /**
     * Requests completed simulators for the user
     */
    private void requestCompletedSimulators() {
        String url = MobiServices.SERVICE_COMPLETED_SIMULATOS + getApiToken();
        MobiRequestParams params = new MobiRequestParams();
        params.put("user_id", UserAccountInstance.getUser().getUserId());

        MobiREST.get(this, url, params, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement response) {
                // The response itself must be a JSON array; the TypeToken tells Gson to build
                // FormDocumentModel elements. A JSON null yields null, which skips the fragment.
                formDocuments = new Gson().fromJson(response, new TypeToken<List<FormDocumentModel>>() {}.getType());
                if (formDocuments != null) {
                    addFragment();
                }

            }
        });
    }

    private void addFragment() {
        CompletedSimulatorsFragment completedSimulatorsFragment = CompletedSimulatorsFragment.newInstance(formDocuments);
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        fragTransaction.add(R.id.contentFrame, completedSimulatorsFragment, CompletedSimulatorsFragment.TAG);
        // The response can arrive after state is saved, when a plain commit would throw.
        fragTransaction.commitAllowingStateLoss();

    }
}
