/*
 * Drives the exam screens from a signed-in HomeActivity, using helpers inherited from StandInTest
 * and its server, which records every request. A system exam is opened through its course's detail
 * screen, and the exam page's result is handed back to the course by hand, which makes the course
 * reload. System exams that can't be taken show a dialog and start nothing, and a recreated list
 * screen holds a single list fragment. With no network, online-only entries toast and start
 * nothing while live courses still open. Ground exams check how rows render, which rows open, and
 * that the exam page gets the session cookie of the app's requests.
 */
package com.telnedex.flyco.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;
import com.telnedex.flyco.course.detail.CourseDetailActivity;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.exam.exams.ExamWebViewActivity;
import com.telnedex.flyco.exam.exams.SystemExamListActivity;
import com.telnedex.flyco.exam.exams.SystemExamListFragment;
import com.telnedex.flyco.exam.groundExams.GroundExamsActivity;
import com.telnedex.flyco.home.HomeActivity;
import com.telnedex.flyco.onlineClassroom.liveCourse.LiveCoursesActivity;
import com.telnedex.flyco.service.MobiServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * System exams, ground exams and the exam page, from the training app's start.
 */
public class ExamsTest extends StandInTest {

    @Test
    public void systemExamOpensThroughItsCourseAndTheResultComesBack() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        home.findViewById(R.id.navNormalExams).performClick();
        SystemExamListActivity exams = follow(home);
        ListView list = exams.findViewById(R.id.examList);
        // The list fills only after the server answers, so the test waits for an adapter holding
        // five exams before reading rows.
        waitFor("the exams", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Engine Fire Procedures Exam", ((TextView) row.findViewById(R.id.examName)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.examDueDate)).getText().toString().contains("2030-06-30"));
        // Rows 3 and 4 are both expired but show different texts, course_status_exam_is_expired
        // and course_status_exam_is_expired_un.
        assertEquals(text(R.string.course_status_exam_is_expired),
                ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.examStatus)).getText().toString());
        assertEquals(text(R.string.course_status_exam_is_expired_un),
                ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.examStatus)).getText().toString());

        // the exam is taken from its course: the course opens, its exam button opens the exam page
        list.performItemClick(row, 0, 0);
        // Clicking an exam opens its course's detail screen, here with courseDetailID 101, and not
        // the exam page itself.
        CourseDetailActivity course = follow(exams);
        assertEquals(101, course.getIntent().getExtras().getInt("courseDetailID"));
        waitFor("the course", () -> course.findViewById(R.id.examButton) != null && course.findViewById(R.id.examButton).isShown());
        course.findViewById(R.id.examButton).performClick();
        // The exam button starts the exam page later, so the test waits for the started intent,
        // then builds ExamWebViewActivity from that same intent.
        waitFor("the exam page", () -> shadowOf(course).peekNextStartedActivity() != null);
        Intent examIntent = shadowOf(course).getNextStartedActivity();
        ExamWebViewActivity page = Robolectric.buildActivity(ExamWebViewActivity.class, examIntent).setup().get();
        // The page loads the exam URL with "&is_mobile=true&temp=true" appended.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.examWebView)).getLastLoadedUrl().endsWith("&is_mobile=true&temp=true"));

        // leaving the exam page (toolbar up) hands RESULT_OK back; the course asks the server again
        int asked = server.requestsTo("course/course/serviceDetail").size();
        // The toolbar's up arrow is an ImageButton child, so clicking every ImageButton child
        // presses it; the request count was taken first, so only requests made afterwards count.
        androidx.appcompat.widget.Toolbar bar = page.findViewById(R.id.my_toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(page.isFinishing());
        // Activities built separately do not pass results to each other, so the page's result code
        // and intent are delivered to the course here; on receiving them the course requests
        // serviceDetail again.
        shadowOf(course).receiveResult(examIntent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitFor("the course again", () -> server.requestsTo("course/course/serviceDetail").size() > asked);
        settle();
    }

    @Test
    public void systemExamsThatCantBeTakenSayWhy() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        home.findViewById(R.id.homeSystemExam).performClick();
        SystemExamListActivity exams = follow(home);
        ListView list = exams.findViewById(R.id.examList);
        waitFor("the exams", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        // passed; three tries (and expired: the tries win); expired; not in track mode
        int[] messages = {R.string.course_status_exam_pass, R.string.course_status_exam_should_contact,
                R.string.course_status_exam_expired_contact, R.string.course_status_exam_is_unavailable};
        // Rows 1 to 4 each show an alert dialog with their message instead of opening; for row 2,
        // which has used three tries and is also expired, the tries message wins.
        for (int i = 0; i < messages.length; i++) {
            list.performItemClick(null, i + 1, 0);
            settle();
            AlertDialogFragment dialog = (AlertDialogFragment) dialog(exams, AlertDialogFragment.TAG);
            assertEquals(text(messages[i]), ((TextView) dialog.getDialog().findViewById(R.id.message)).getText().toString());
            // The dialog is dismissed and the UI settled before the next click, so the next lookup
            // finds the new dialog and not the old one.
            dialog.dismissAllowingStateLoss();
            settle();
        }
        // None of the refused rows started an activity.
        assertNull(shadowOf(exams).getNextStartedActivity());

        // Turned, the screen holds one list, which asks the server again once.
        ActivityController<SystemExamListActivity> turned = Robolectric.buildActivity(SystemExamListActivity.class, exams.getIntent()).setup();
        int asked = server.requestsTo("exam/exam/serviceViewSystemExamList").size();
        // Recreating stands for a screen turn; exactly one SystemExamListFragment must exist
        // afterwards, and the list is requested from the server again.
        turned.recreate();
        waitFor("the exams again", () -> server.requestsTo("exam/exam/serviceViewSystemExamList").size() > asked);
        int lists = 0;
        for (androidx.fragment.app.Fragment fragment : turned.get().getSupportFragmentManager().getFragments()) {
            lists += fragment instanceof SystemExamListFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }

    @Test
    public void onlineOnlyEntriesToastWhenOffline() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        // Clearing the active network info makes the app see no connection.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Each online-only entry must show need_internet and start no activity.
        for (int id : new int[]{R.id.navNormalExams, R.id.homeSystemExam, R.id.navGroundExam, R.id.navDocument,
                R.id.homeDocuments, R.id.navVideo, R.id.navSchematics}) {
            home.findViewById(id).performClick();
            assertEquals(text(R.string.need_internet), lastToast());
            assertNull(shadowOf(home).getNextStartedActivity());
        }
        // Live courses still open without a connection.
        home.findViewById(R.id.liveCourses).performClick();
        assertEquals(LiveCoursesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groundExamOpensTheExamPageWithTheSession() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        home.findViewById(R.id.navGroundExam).performClick();
        GroundExamsActivity exams = follow(home);
        RecyclerView list = exams.findViewById(R.id.recyclerView);
        // Three ground exams are expected, and each must be laid out as a row before the rows are
        // read.
        waitFor("the ground exams", () -> list.getChildCount() == 3);
        assertEquals("AVAILABLE", row(list, 1, R.id.isExamActiveTextView).getText().toString());
        assertEquals("NOT AVAILABLE", row(list, 2, R.id.isExamActiveTextView).getText().toString());
        TextView status = row(list, 1, R.id.examStatusTextView);
        assertEquals("Failed", status.getText().toString());
        // The failed status is shown by the background tint, not the text color.
        assertEquals(Color.parseColor("#E53935"), status.getBackgroundTintList().getDefaultColor());
        assertEquals("Ankara Base", row(list, 1, R.id.examLocationTextView).getText().toString());

        // the trial limit is reached on the second, the third is not active: neither opens
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row 1 has reached its trial limit and row 2 is not active, so neither click starts
        // anything.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNull(shadowOf(exams).getNextStartedActivity());

        String url = MobiServices.BASE_PATH + "exam/exam/serviceExamPage&exam_id=1";
        // A stale cookie is set first, so the check below shows the page gets only the app's
        // session cookie for this URL.
        CookieManager.getInstance().setCookie(url, "stale=1");
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ExamWebViewActivity page = follow(exams);
        // The page loads the exam URL with the mobile flags appended and shows the exam's name as
        // the toolbar subtitle.
        assertEquals(url + "&is_mobile=true&temp=true", shadowOf((WebView) page.findViewById(R.id.examWebView)).getLastLoadedUrl());
        assertEquals("b737 systems", ((androidx.appcompat.widget.Toolbar) page.findViewById(R.id.my_toolbar)).getSubtitle().toString());
        // The session id sent with the first serviceExamList request, the one the exam page's
        // cookie must carry.
        String session = server.requestsTo("exam/exam/serviceExamList").get(0).sessionId();
        // the page gets the session of the app's requests (HttpCookie.toString may quote the value)
        assertTrue(CookieManager.getInstance().getCookie(url).matches("lms_session=\"?" + session + "\"?"));

        // Going back from the exam page hands back RESULT_OK and finishes it.
        page.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    /**
     * Finds a view inside the row at an adapter position; findViewHolderForAdapterPosition returns
     * null for a row that is not laid out, so this throws if the position isn't on screen.
     */
    public static TextView row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
