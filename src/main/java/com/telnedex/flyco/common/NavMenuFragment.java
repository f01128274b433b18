/*
 * Builds the navigation drawer menu and routes taps on its entries to the matching screens.
 * onViewCreated makes this fragment the click listener for the TextView children of the menu
 * container, tints their left icons, fills the version label and hides the training entries for
 * users whose company is not TMS. onClick closes the host's drawer when the host is a
 * BaseMenuActivity, then picks an action by the tapped view's id: most entries start an activity,
 * some only after a connectivity check, logout clears stored preferences, and the help entry first
 * fetches its content from the server.
 */
package com.telnedex.flyco.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.telnedex.flyco.AircraftSystems.AircraftSystemsActivity;
import com.telnedex.flyco.R;
import com.telnedex.flyco.account.AccountActivity;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.course.category.CourseCategoryActivity;
import com.telnedex.flyco.course.offline.OfflineCourseListActivity;
import com.telnedex.flyco.exam.exams.SystemExamListActivity;
import com.telnedex.flyco.exam.groundExams.GroundExamsActivity;
import com.telnedex.flyco.forum.ForumActivity;
import com.telnedex.flyco.home.HomeActivity;
import com.telnedex.flyco.message.MessageTypes;
import com.telnedex.flyco.message.MessagesActivity;
import com.telnedex.flyco.onlineClassroom.attendedCourses.AttendedCoursesActivity;
import com.telnedex.flyco.onlineClassroom.liveCourse.LiveCoursesActivity;
import com.telnedex.flyco.reports.CertificateListActivity;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.tms.completedTrainings.completedGroundTrainings.CompletedGroundsActivity;
import com.telnedex.flyco.tms.completedTrainings.completedSimulatorTrainings.CompletedSimulatorsActivity;
import com.telnedex.flyco.tms.otherTrainings.OtherTrainingsActivity;
import com.telnedex.flyco.tms.trainings.TrainingsActivity;
import com.telnedex.flyco.util.NetworkUtil;
import com.telnedex.flyco.util.TintUtil;
import com.telnedex.flyco.videosAndDocs.DocumentListActivity;
import com.telnedex.flyco.videosAndDocs.VideoListActivity;

public class NavMenuFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = NavMenuFragment.class.getSimpleName();

    /**
     * Lookups kept from onViewCreated; the version label and the four training entries are the
     * ones changed there.
     */
    TextView navDocument, navVersion, navTraining, navOtherTraining, navCompletedSimTrainings, navCompletedGroundTrainings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.navigation_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewGroup container = view.findViewById(R.id.navigationContainer);
        // Only direct children of the container are visited; each one that is a TextView gets this
        // fragment as its click listener and its left compound drawable tinted white, so a menu
        // entry nested inside another group would need its own wiring.
        for (int i = 0; i <= container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setOnClickListener(this);
                TintUtil.setCompoundDrawablesTintWithResId(tv, TintUtil.LEFT, R.color.app_white);
            }
        }
        navDocument = view.findViewById(R.id.navDocument);
        navVersion = view.findViewById(R.id.navVersion);
        navTraining = view.findViewById(R.id.navTrainings);
        navOtherTraining = view.findViewById(R.id.navOtherTrainings);
        navCompletedSimTrainings = view.findViewById(R.id.navCompletedSimTrainings);
        navCompletedGroundTrainings = view.findViewById(R.id.navCompletedGroundTrainings);
        // The label is the localized app_version string followed by a fixed version number, so the
        // number has to be edited here when the app version changes.
        navVersion.setText(getString(R.string.app_version) + " 5.2.4");

        // Training entries stay visible when getUser() returns null; they are hidden only for a
        // loaded user whose isTmsCompany() is false. GONE is used so the hidden entries take no
        // space in the menu.
        if(UserAccountInstance.getUser() != null && !UserAccountInstance.getUser().isTmsCompany())
        {
            navTraining.setVisibility(View.GONE);
            navOtherTraining.setVisibility(View.GONE);
            navCompletedSimTrainings.setVisibility(View.GONE);
            navCompletedGroundTrainings.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The drawer is closed before any action, so it is already shut when the next screen or
        // the help request starts; hosts that are not BaseMenuActivity skip this step.
        if (getActivity() instanceof BaseMenuActivity) {
            ((BaseMenuActivity) getActivity()).closeDrawer();
        }
        // Dispatch by resource id; a clicked view whose id matches no case does nothing beyond the
        // drawer close above.
        switch (view.getId()) {
            case R.id.navHome:
                startActivity(new Intent(getActivity(), HomeActivity.class));
                break;
            case R.id.navAccount:
                startActivity(new Intent(getActivity(), AccountActivity.class));
                break;
            // The three message entries open the same MessagesActivity and differ only in the
            // MESSAGE_TYPE extra; the Intent variable i declared here is reused by the later
            // cases.
            case R.id.navMessagesInbox:
                Intent i = new Intent(getActivity(), MessagesActivity.class);
                i.putExtra(MessagesActivity.MESSAGE_TYPE, MessageTypes.INBOX);
                startActivity(i);
                break;
            case R.id.navMessagesSent:
                i = new Intent(getActivity(), MessagesActivity.class);
                i.putExtra(MessagesActivity.MESSAGE_TYPE, MessageTypes.SENT);
                startActivity(i);
                break;
            case R.id.navMessagesDeleted:
                i = new Intent(getActivity(), MessagesActivity.class);
                i.putExtra(MessagesActivity.MESSAGE_TYPE, MessageTypes.DELETED);
                startActivity(i);
                break;
            case R.id.navAttendedCourses:
                startActivity(new Intent(getActivity(), AttendedCoursesActivity.class));
                break;
            case R.id.navOfflineCourse:
                startActivity(new Intent(getActivity(), OfflineCourseListActivity.class));
                break;
            // Required and self-study entries share CourseCategoryActivity and are told apart only
            // by the plain strings passed as ARG_CATEGORY_TYPE, which must match what that
            // activity expects.
            case R.id.navRequiredCourse:
                i = new Intent(getActivity(), CourseCategoryActivity.class);
                i.putExtra(CourseCategoryActivity.ARG_CATEGORY_TYPE, "required");
                startActivity(i);
                break;
            case R.id.navSelfStudyCourse:
                i = new Intent(getActivity(), CourseCategoryActivity.class);
                i.putExtra(CourseCategoryActivity.ARG_CATEGORY_TYPE, "selfstudy");
                startActivity(i);
                break;
            case R.id.navVideo:
                // Videos, documents, normal exams, schematics and ground exams are gated on
                // NetworkUtil.isConnected: without a connection a short need_internet toast is
                // shown and no activity starts. The other entries launch without this check.
                if (NetworkUtil.isConnected(getContext()))
                    startActivity(new Intent(getActivity(), VideoListActivity.class));
                else
                    Toast.makeText(getActivity().getApplicationContext(), R.string.need_internet, Toast.LENGTH_SHORT).show();
                break;
            case R.id.navDocument:
                if (NetworkUtil.isConnected(getContext()))
                    startActivity(new Intent(getActivity(), DocumentListActivity.class));
                else
                    Toast.makeText(getActivity().getApplicationContext(), R.string.need_internet, Toast.LENGTH_SHORT).show();
                break;
            case R.id.navLogout:
                // Clears this activity's own private preferences file (getPreferences is per
                // activity, not app-wide); commit() writes synchronously, so the data is gone
                // before UserAccountInstance.logout runs.
                getActivity().getPreferences(Context.MODE_PRIVATE).edit().clear().commit();
                UserAccountInstance.logout(getActivity());
                break;

            case R.id.navLiveCourse:
                startActivity(new Intent(getActivity(), LiveCoursesActivity.class));
                break;
            case R.id.navNormalExams:
                if(NetworkUtil.isConnected(getContext())){
                    startActivity(new Intent(getActivity(), SystemExamListActivity.class));
                }
                else{
                    Toast.makeText(getActivity().getApplicationContext(),R.string.need_internet,Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.navCertificate:
                startActivity(new Intent(getActivity(), CertificateListActivity.class));
                break;
            case R.id.navTrainings:
                startActivity(new Intent(getActivity(), TrainingsActivity.class));
                break;
            case R.id.navForum:
                startActivity(new Intent(getActivity(), ForumActivity.class));
                break;
            case R.id.navOtherTrainings:
                startActivity(new Intent(getActivity(), OtherTrainingsActivity.class));
                break;
            case R.id.navCompletedGroundTrainings:
                startActivity(new Intent(getActivity(), CompletedGroundsActivity.class));
                break;
            case R.id.navCompletedSimTrainings:
                startActivity(new Intent(getActivity(), CompletedSimulatorsActivity.class));
                break;
            case R.id.navHowToUse:
                // The help entry starts nothing at once: it requests HOW_TO_USE_URL with no
                // parameters and opens HtmlViewActivity only from the success callback, so nothing
                // appears until the response arrives.
                String infoDocumentUrl = MobiServices.HOW_TO_USE_URL;
                MobiREST.get(getActivity(), infoDocumentUrl, null, new MobiAutoLoginListener() {
                    @Override
                    public void onSuccess(String message, JsonElement parsedResponse) {
                        // The response must be a JSON object with string members title and
                        // description; Gson's get returns null for a missing member, so a response
                        // lacking either one throws here.
                        String title = parsedResponse.getAsJsonObject().get("title").getAsString();
                        String description = parsedResponse.getAsJsonObject().get("description").getAsString();
                        // The title goes to the toolbar and the description is rendered by
                        // HtmlViewActivity as HTML.
                        Intent i = new Intent(getActivity(), HtmlViewActivity.class);
                        i.putExtra(HtmlViewActivity.ARG_TITLE, title);
                        i.putExtra(HtmlViewActivity.ARG_DATA, description);
                        startActivity(i);
                    }
                });
                break;
            case R.id.navSchematics:
                if(NetworkUtil.isConnected(getContext())) {
                    startActivity(new Intent(getActivity(), AircraftSystemsActivity.class));
                }
                else {
                    Toast.makeText(getActivity().getApplicationContext(),R.string.need_internet,Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.navGroundExam:
                if (NetworkUtil.isConnected(getContext()))
                    startActivity(new Intent(getActivity(), GroundExamsActivity.class));
                else
                    Toast.makeText(getActivity().getApplicationContext(), R.string.need_internet, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
