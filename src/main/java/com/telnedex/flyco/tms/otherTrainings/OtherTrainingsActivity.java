/*
 * Fetches the sessions assigned to the current user for other trainings and shows them in a
 * TrainingsFragment. onCreate sends the request only when no fragment with that tag is already
 * present. On success, the response data is parsed into a list of SessionModel by a Gson that uses
 * the session's own deserializer. The list is stored in assignedSessions, and then the fragment is
 * added under its tag so the check in onCreate finds it after recreation.
 */
package com.telnedex.flyco.tms.otherTrainings;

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
import com.telnedex.flyco.tms.trainings.TrainingsFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OtherTrainingsActivity extends BaseMenuActivity
{
    /**
     * This stays null until the request succeeds and is set only in onSuccess.
     */
    ArrayList<SessionModel> assignedSessions;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle("Other Trainings");

        // Only when no list was restored. After recreation the fragment manager restores the fragment
        // already added, and a new request would add a second one.
        if(getSupportFragmentManager().findFragmentByTag(TrainingsFragment.TAG) == null)
            requestOtherTrainings();
    }

    private void addTrainnigsFragment()
    {
        // The fragment is built from the list just parsed, which is why this is called only after
        // assignedSessions is set.
        TrainingsFragment fragment = TrainingsFragment.newInstance(assignedSessions);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contentFrame, fragment, TrainingsFragment.TAG);
        // The response can arrive after the activity has saved its state, and this commit is still
        // allowed then. In that case the add may not be restored.
        transaction.commitAllowingStateLoss();
    }

    private void requestOtherTrainings()
    {
        // The API token is appended to the service URL, and the user id is sent as the user_id
        // request parameter.
        String url = MobiServices.SERVICE_USER_OTHER_ASSIGNS + getApiToken();

        MobiRequestParams params = new MobiRequestParams();
        params.put("user_id", UserAccountInstance.getUser().getUserId());
        MobiREST.get(this, url, params, new MobiAutoLoginListener()
        {
            @Override
            public void onSuccess(String message, JsonElement data)
            {
                // With the adapter registered, each list element is parsed by
                // SessionModel.TrainingDeserilizer instead of Gson's default field mapping.
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(SessionModel.class, new SessionModel.TrainingDeserilizer())
                        .create();
                // A TypeToken is used because generic type information is erased at runtime, so
                // List<SessionModel>.class cannot be written.
                Type type = new TypeToken<List<SessionModel>>(){}.getType(); //To convert 'data' to List<SessionModel>
                assignedSessions =  gson.fromJson(data, type);

                // The fragment is added only after parsing, so it receives a filled list.
                addTrainnigsFragment();
            }
        });
    }
}
