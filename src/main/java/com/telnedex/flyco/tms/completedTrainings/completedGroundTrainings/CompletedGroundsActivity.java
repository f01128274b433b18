/*
 * Fetches the current user's completed ground trainings from the server and shows them in a list
 * fragment placed in the content frame. onCreate sets the toolbar title and, on a fresh start
 * only, calls requestCompletedGrounds. That method sends a GET carrying the user id, with the API
 * token appended to the service URL. On success the "ground_forms" array is parsed with Gson into
 * groundDocumentModels, which addFragment then hands to CompletedGroundsFragment.newInstance.
 */
package com.telnedex.flyco.tms.completedTrainings.completedGroundTrainings;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.model.tms.GroundDocumentModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServices;

import java.util.ArrayList;
import java.util.List;

public class CompletedGroundsActivity extends BaseMenuActivity {

    ArrayList<GroundDocumentModel> groundDocumentModels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("Completed Grounds");
        // When state is restored, the fragment manager brings back the fragment added earlier, so
        // requesting again would stack a second copy in the frame.
        if (savedInstanceState == null) {
            requestCompletedGrounds();
        }
    }

    private void requestCompletedGrounds() {
        String url = MobiServices.SERVICE_COMPLETED_GROUNDS + getApiToken();
        MobiRequestParams params = new MobiRequestParams();
        params.put("user_id", UserAccountInstance.getUser().getUserId());

        MobiREST.get(this, url, params, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement response) {

                // If the key is absent the list is not assigned. A JSON null value passes this
                // check, but Gson then returns null, which the next check catches.
                if (response.getAsJsonObject().get("ground_forms") != null) {
                    // The TypeToken keeps the element type that erasure would drop, so Gson builds
                    // GroundDocumentModel objects rather than generic maps.
                    groundDocumentModels = new Gson().fromJson(response.getAsJsonObject().get("ground_forms"), new TypeToken<List<GroundDocumentModel>>() {}.getType());
                }
                if (groundDocumentModels != null) {
                    addFragment();
                }
            }
        });
    }

    private void addFragment() {
        CompletedGroundsFragment completedGroundSFragment = CompletedGroundsFragment.newInstance(groundDocumentModels);
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        fragTransaction.add(R.id.contentFrame, completedGroundSFragment, CompletedGroundsFragment.TAG);
        // The response can arrive after onSaveInstanceState, when a plain commit would throw
        // IllegalStateException.
        fragTransaction.commitAllowingStateLoss();
    }
}
