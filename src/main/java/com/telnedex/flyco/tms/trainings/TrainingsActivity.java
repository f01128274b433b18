/*
 * Shows the user's assigned training sessions. On first creation it requests them from the
 * service, parses the JSON array into SessionModel objects with a custom deserializer, and then
 * adds a list fragment built from that result to the content frame.
 */
package com.telnedex.flyco.tms.trainings;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.model.tms.SessionModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServices;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TrainingsActivity extends BaseMenuActivity {

    ArrayList<SessionModel> assignedSessions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle("Trainings");

        // On recreation the fragment manager restores the fragment added earlier, together with
        // its arguments, so requesting again would add a second copy.
        if (savedInstanceState == null) {
            requestTrainings();
        }
    }

    private void addTrainnigsFragment() {
        TrainingsFragment fragment = TrainingsFragment.newInstance(assignedSessions);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contentFrame, fragment, TrainingsFragment.TAG);
        // The response can arrive after the activity has saved its state, when a plain commit
        // would throw; this commit goes through, and the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void requestTrainings() {
        String url = MobiServices.SERVICE_USER_ASSIGNS + getApiToken();

        MobiRequestParams params = new MobiRequestParams();
        params.put("user_id", UserAccountInstance.getUser().getUserId());

        MobiREST.get(this, url, params, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement response) {
                Gson gson = new GsonBuilder().registerTypeAdapter(SessionModel.class, new SessionModel.TrainingDeserilizer()).create();

                Type type = new TypeToken<List<SessionModel>>() {
                }.getType();
                // Gson builds an ArrayList for a List type, which matches the field and what
                // newInstance takes.
                assignedSessions = gson.fromJson(response, type);

                addTrainnigsFragment();
            }
        });
    }
}
