/*
 * Shows four learning statistics for the user. Each time its view is created it requests the
 * dashboard data, parses it into dashboard and writes the four counts into their text views. The
 * answer arrives later, so updateView writes only while the view still exists.
 */
package com.telnedex.flyco.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.model.DashboardModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiServiceRequest;
import com.telnedex.flyco.service.MobiServices;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

public class HomeDashboardFragment extends BaseFragment {

    public static final String TAG = HomeDashboardFragment.class.getSimpleName();
    /**
     * Null until the first response; it is read only by updateView, which runs after it is
     * assigned.
     */
    private DashboardModel dashboard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
          // Runs on every view creation, so each time HomeActivity.updateView replaces this
          // fragment, a new request is made.
          getDashboard();
    }

    private void getDashboard() {
        HttpUrl url = HttpUrl.parse(MobiServices.DASHBOARD);
        Request request = new Request.Builder()
                .url(url)
                .build();

        new MobiServiceRequest(getActivity(), request, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement result) {
                Gson gson = new Gson();
                dashboard = gson.fromJson(result, DashboardModel.class);
                updateView();
            }
        });
    }

    /**
     * Each count is written with toString, so 12 completed courses show as 12; nothing is written
     * once the view is gone.
     */
    private void updateView() {
        if (getView() != null) {
            TextView endCourseCount = getView().findViewById(R.id.completedCourseCount);
            TextView displaySlideCount = getView().findViewById(R.id.watchedSlideCount);
            TextView examCount = getView().findViewById(R.id.enteredExamCount);
            TextView questionCount = getView().findViewById(R.id.solvedQuestionCount);
            endCourseCount.setText(dashboard.getCompletedCourseCount().toString());
            displaySlideCount.setText(dashboard.getWatchedSlideCount().toString());
            examCount.setText(dashboard.getCompletedExamCount().toString());
            questionCount.setText(dashboard.getSolvedQuestionCount().toString());
        }
    }

}
