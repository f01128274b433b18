/*
 * Fetches the user's system exams from the server each time the fragment resumes and shows them
 * through SystemExamAdapter, with a message in place of the list when none come back. Gson parses
 * the GET response into examList. inflateList then builds a fresh adapter and wires the click
 * listener. A tap either opens the course detail screen or explains in a one-button dialog why the
 * exam can't be taken. Views are looked up in onViewCreated, which runs before onResume starts any
 * request.
 */
package com.telnedex.flyco.exam.exams;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.application.Config;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.course.detail.CourseDetailActivity;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.model.SystemExamModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiServices;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SystemExamListFragment extends BaseFragment {

    public static String TAG = SystemExamListFragment.class.getSimpleName();

    private SystemExamAdapter examAdapter;

    ListView examListView;
    TextView emptySystemExamText;

    private List<SystemExamModel> examList = new ArrayList<SystemExamModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_system_exam_list, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        examListView = (ListView) root.findViewById(R.id.examList);
        emptySystemExamText = (TextView) root.findViewById(R.id.emptySystemExamText);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Requesting here rather than once in onCreate reloads the list every time the screen
        // comes back to the front.
        requestSystemExamList();

    }


    private void requestSystemExamList(){

        // null is sent as the request parameters, and only the success callback is handled in this
        // class.
        MobiREST.get(getActivity().getApplicationContext(), MobiServices.SYSTEM_EXAM_LIST, null, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement response) {

                Gson gson = new Gson();
                // The TypeToken subclass keeps the generic List<SystemExamModel> type at runtime,
                // so Gson builds SystemExamModel elements rather than generic maps.
                Type listType = new TypeToken<List<SystemExamModel>>(){}.getType();
                examList = gson.fromJson(response, listType);

                inflateList();

            }
        });
    }

    public void inflateList(){

        // A new adapter replaces the previous one on every response; the layout id given to super
        // isn't used for rows, because getView inflates its own layout.
        examAdapter = new SystemExamAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1);
        examAdapter.setData(examList);

        examListView.setOnItemClickListener(examClickListener);
        examListView.setAdapter(examAdapter);

        if(examList.isEmpty()){
            //show empty text when has no exams
            emptySystemExamText.setText(getString(R.string.no_system_exam));
            emptySystemExamText.setVisibility(View.VISIBLE);
        }else{
            //hide empty text when has exams
            emptySystemExamText.setVisibility(View.GONE);
        }

    }

    private AdapterView.OnItemClickListener examClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View view, int position, long id) {

            // getItemAtPosition reads from the adapter's list, so the item matches the row that
            // was tapped.
            final SystemExamModel clickedItem = (SystemExamModel)parent.getItemAtPosition(position);

            // Checks run in order and the first match sets the message: passed, tries at or above
            // Config.DEFAULT_EXAM_TRIALS, expired, then not in track mode. For example, an exam
            // that is both expired and out of tries reports the tries message, and only an exam
            // clearing all four opens the course.
            String errorMessage = null;
            if(clickedItem.isPassed()){

                //show pass error message
                errorMessage =  getString(R.string.course_status_exam_pass);

            }else{
                if(clickedItem.getNumberOfTry() >= Config.DEFAULT_EXAM_TRIALS) {

                    //show number of tries exceed error message
                    errorMessage =  getString(R.string.course_status_exam_should_contact);

                }else{
                    if (clickedItem.isExpired()) {

                        //show the exam is expired error message
                        errorMessage =  getString(R.string.course_status_exam_expired_contact);

                    } else {

                        if (!clickedItem.isTrackMode()) {

                            //show the exam is not available error message
                            errorMessage =  getString(R.string.course_status_exam_is_unavailable);

                        }else{

                            //let student attend exam via course detail
                            Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                            // The exam id is sent as an Integer under the courseDetailID key, and
                            // no dialog follows because errorMessage stays null.
                            intent.putExtra("courseDetailID", Integer.valueOf(clickedItem.getExamId()));
                            startActivity(intent);

                        }
                    }
                }

            }

            //if has error message, show it
            if(errorMessage != null) {
                // ok button
                String okButtonText = getString(R.string.alertPositiveButton);
                // no negative button
                String negativeButtonText = null;
                // message text
                String message = errorMessage;
                // alert dialog title
                String alertDialogTitle = getString(R.string.warning);

                // The negative button text is null, so only the ok button is shown.
                AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(
                        okButtonText, negativeButtonText, message, alertDialogTitle);

                // The dialog goes through the hosting activity's fragment manager under
                // AlertDialogFragment.TAG.
                alertDialog.show(getActivity().getSupportFragmentManager(), AlertDialogFragment.TAG);
            }

        }
    };
}
