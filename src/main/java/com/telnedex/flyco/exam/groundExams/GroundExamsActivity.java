/*
 * Shows the list of ground exams and opens a selected exam in a web view. On creation the recycler
 * view and adapter are built empty, the exam list is requested from the server, and a refresh item
 * is added to the toolbar. Each successful response is parsed with Gson into a list of models,
 * which then replaces the adapter's data. A tap on a row comes back through
 * `onGroundExamSelected`, which starts `ExamWebViewActivity` only for exams that allow it.
 */
package com.telnedex.flyco.exam.groundExams;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.exam.exams.ExamWebViewActivity;
import com.telnedex.flyco.model.GroundExamModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.TintUtil;
import com.telnedex.flyco.view.SimpleDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GroundExamsActivity extends BaseMenuActivity implements GroundExamsAdapter.GroundExamSelectListener {

    private RecyclerView recyclerView;
    private GroundExamsAdapter adapter;
    /**
     * Stays null until the first response arrives, so the adapter is built with null and reports
     * zero rows until then.
     */
    private ArrayList<GroundExamModel> groundExamModels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.component_recycler_view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Must run before `requestGroundExamList`, because the response callback calls
        // `adapter.setData` and needs the adapter to exist.
        initRecyclerView();
        requestGroundExamList();
        setupToolBarButton();
        setToolbarTitle("GROUND EXAMS");
    }

    private void requestGroundExamList() {
        // Passes no request parameters. Each call, whether from `onCreate` or the refresh item,
        // fetches the full list again.
        MobiREST.get(getApplicationContext(), MobiServices.GROUND_EXAMS_SERVICE_URL, null, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement responseData) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<GroundExamModel>>() {}.getType();
                // Gson turns the JSON array into a `List<GroundExamModel>` through the
                // `TypeToken`. The result is stored in this field as well as handed to the
                // adapter.
                groundExamModels = gson.fromJson(responseData, type);
                adapter.setData(groundExamModels);
            }
        });
    }

    private void initRecyclerView() {
        // Uses the application context, which the adapter uses only to read colours. Row views are
        // inflated from the parent's context.
        adapter = new GroundExamsAdapter(getApplicationContext(), groundExamModels, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        RecyclerView.ItemDecoration itemDecoration = new SimpleDividerItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void setupToolBarButton() {
        int tintColor = getResources().getColor(R.color.app_white);
        Drawable vectorDrawable = ContextCompat.getDrawable(this, R.drawable.ic_synchronize_90);
        TintUtil.setDrawableIconTintWithColor(vectorDrawable, tintColor);
        getToolbar().inflateMenu(R.menu.refresh_menu);
        // The click handler does not check which item was tapped, so every item in `refresh_menu`
        // reloads the list.
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                requestGroundExamList();
                return false;
            }
        });
    }

    @Override
    public void onGroundExamSelected(GroundExamModel groundExamModel) {
        // An exam opens only when it is active and its trial limit is not reached. A tap on any
        // other row does nothing and shows no message.
        if(groundExamModel.isActive() && !groundExamModel.isMaxExamTrialReached()) {
            // The exam title is passed under the `courseCode` key and the quiz URL under
            // `examURL`.
            startActivity(new Intent(this, ExamWebViewActivity.class)
                    .putExtra("courseCode", groundExamModel.getExamTitle())
                    .putExtra("examURL", groundExamModel.getQuizUrl())
            );
        }
    }
}
