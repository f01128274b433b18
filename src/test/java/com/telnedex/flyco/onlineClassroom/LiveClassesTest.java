/*
 * Exercises the two live-class screens opened from home. In the live-course list, only an
 * available course starts a view intent to its join address. In the attended-course list, a row
 * either opens its recording in a web view or shows a toast. ListView rows are built straight from
 * the adapter, RecyclerView rows are read through ExamsTest.row, and all data comes from the
 * server behind the shared base class.
 */
package com.telnedex.flyco.onlineClassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;
import com.telnedex.flyco.exam.ExamsTest;
import com.telnedex.flyco.home.HomeActivity;
import com.telnedex.flyco.onlineClassroom.attendedCourses.AttendedCoursesActivity;
import com.telnedex.flyco.onlineClassroom.attendedCourses.LiveCourseWebView;
import com.telnedex.flyco.onlineClassroom.liveCourse.LiveCoursesActivity;
import com.telnedex.flyco.service.MobiServices;

import org.junit.Test;

/**
 * Live classes: joining one, and the recordings of attended ones.
 */
public class LiveClassesTest extends StandInTest {

    @Test
    public void joiningAnActiveLiveCourseOpensTheClass() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        home.findViewById(R.id.liveCourses).performClick();
        LiveCoursesActivity live = follow(home);
        ListView list = live.findViewById(R.id.liveCourseListView);
        // Both courses must be in the adapter before rows are built from it.
        waitFor("the live courses", () -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Winter Operations Briefing", ((TextView) first.findViewById(R.id.courseNameTextView)).getText().toString());
        assertEquals("Available", ((TextView) first.findViewById(R.id.actionTextView)).getText().toString());
        assertEquals("TCAS Update", ((TextView) second.findViewById(R.id.courseNameTextView)).getText().toString());
        // The second course is one that has not started yet, so its duration, start time and
        // status are all checked.
        assertEquals("45 min", ((TextView) second.findViewById(R.id.courseDurationTextView)).getText().toString());
        assertEquals("2030-02-03 15:00", ((TextView) second.findViewById(R.id.startDateTextView)).getText().toString());
        assertEquals("Not Available", ((TextView) second.findViewById(R.id.actionTextView)).getText().toString());
        // The status badge colour is read from its background tint.
        assertEquals(Color.parseColor("#1E88E5"), ((TextView) second.findViewById(R.id.statusTextView)).getBackgroundTintList().getDefaultColor());

        // Tapping a course that is not available must start nothing.
        second.performClick();
        assertNull(shadowOf(live).getNextStartedActivity());
        first.performClick();
        // getNextStartedActivity consumes each recorded intent, so the earlier null confirms that
        // the second row's tap started nothing.
        Intent join = shadowOf(live).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, join.getAction());
        // The join address is BASE_PATH, the service path, and "&course_id=" with the course id
        // appended.
        assertEquals(MobiServices.BASE_PATH + "course/live/serviceJoin&course_id=501", join.getDataString());
    }

    @Test
    public void attendedLiveCourseRecordingOpensInTheWebView() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        home.findViewById(R.id.navAttendedCourses).performClick();
        AttendedCoursesActivity attended = follow(home);
        RecyclerView list = attended.findViewById(R.id.recyclerView);
        // A child count of 2 means both rows are laid out, which ExamsTest.row needs.
        waitFor("the attended courses", () -> list.getChildCount() == 2);
        assertEquals("RECORDING AVALIABLE", ExamsTest.row(list, 0, R.id.isRecordAvailableTextView).getText().toString());
        assertEquals("2024-02-19 14:00", ExamsTest.row(list, 1, R.id.endDateTextView).getText().toString());
        assertEquals("RECORDING NOT AVALIABLE", ExamsTest.row(list, 1, R.id.isRecordAvailableTextView).getText().toString());

        // The row without a recording only toasts and starts no activity.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("There is no available recording for this live course.", lastToast());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        LiveCourseWebView recording = follow(attended);
        // The same URL must reach both the intent extra "webViewUrl" and the web view's load, with
        // course id 401 and is_mobile=true.
        String url = MobiServices.BASE_PATH + "course/live/serviceRecording&course_id=401&is_mobile=true";
        assertEquals(url, recording.getIntent().getStringExtra("webViewUrl"));
        // The web view may be added after the activity starts, so the test waits for it before
        // reading its shadow.
        waitFor("the recording page", () -> recording.findViewById(R.id.webView) != null);
        assertEquals(url, shadowOf((WebView) recording.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
