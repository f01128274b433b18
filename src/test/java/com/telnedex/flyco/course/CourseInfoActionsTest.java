/*
 * Drives the Info tab of the course screen from a signed-in Home, using CourseJobsTest's
 * openCourse and alertMessage to get there. Which action buttons show depends on the course's
 * state, and each button either starts an activity, whose intent the test checks, or shows a toast
 * or an alert. The exam runs a lock check first. Study in track mode takes a photo first, and the
 * photo is sent for a face check before the player opens. Web courses load their URL into
 * ScormActivity with the session cookie set. The last test makes sure late answers to those
 * checks, arriving after the screen is destroyed, raise no uncaught exception.
 */
package com.telnedex.flyco.course;

import static com.telnedex.flyco.course.CourseJobsTest.alertMessage;
import static com.telnedex.flyco.course.CourseJobsTest.openCourse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;
import com.telnedex.flyco.course.detail.CourseDetailActivity;
import com.telnedex.flyco.course.detail.CoursePlayerActivity;
import com.telnedex.flyco.course.detail.ScormActivity;
import com.telnedex.flyco.exam.exams.ExamWebViewActivity;
import com.telnedex.flyco.home.HomeActivity;
import com.telnedex.flyco.service.MobiServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The course screen's Info tab actions: study, exam (with the face check), study exam, the
 * failed and attempts-used-up messages, and the web courses (SCORM, panorama, online classroom).
 */
public class CourseInfoActionsTest extends StandInTest {

    /**
     * Asserts the button is visible before clicking, so tapping a hidden button fails the test;
     * returns and consumes the next started intent, which is null when nothing was started.
     */
    static Intent tap(Activity activity, int buttonId) {
        assertEquals(View.VISIBLE, activity.findViewById(buttonId).getVisibility());
        activity.findViewById(buttonId).performClick();
        settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void studyExamStudyExamAndMessages() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        CourseDetailActivity fire = openCourse(home, true, "Emergency", "Engine Fire");
        assertEquals(CoursePlayerActivity.class.getName(), tap(fire, R.id.studyCourseButton).getComponent().getClassName());
        Intent exam = tap(fire, R.id.examButton);
        assertEquals(ExamWebViewActivity.class.getName(), exam.getComponent().getClassName());
        // The exam URL ends in the start-exam service with course 101, and the course code travels
        // as its own extra.
        assertTrue(exam.getStringExtra("examURL").endsWith("serviceStartExam&course_id=101"));
        assertEquals("FLY-101", exam.getStringExtra("courseCode"));
        // A course with an Exam button does not also show Study Exam.
        assertEquals(View.GONE, fire.findViewById(R.id.studyExamButton).getVisibility());

        // The self-study course has no exam; its Study Exam button opens the same exam activity
        // with the study-exam service URL.
        CourseDetailActivity crm = openCourse(home, false, "Human Factors", "Crew Resource");
        assertEquals(View.GONE, crm.findViewById(R.id.examButton).getVisibility());
        assertTrue(tap(crm, R.id.studyExamButton).getStringExtra("examURL").endsWith("serviceStudyExam&course_id=201"));

        // A failed course hides Study, and its Failed button only shows a toast.
        CourseDetailActivity failed = openCourse(home, true, "Emergency", "Wind Shear");
        assertEquals(View.GONE, failed.findViewById(R.id.studyCourseButton).getVisibility());
        tap(failed, R.id.failedButton);
        assertEquals(text(R.string.failedCourseClick), lastToast());
    }

    @Test
    public void attemptsUsedUpFromSearch() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        // The list refuses the course; search opens it, and its Info tab shows why.
        com.telnedex.flyco.course.category.CourseCategoryActivity categories = CourseJobsTest.categories(home, R.id.homeRequiredCourse);
        CourseJobsTest.searchMenu(categories);
        com.telnedex.flyco.course.search.CourseSearchActivity search = follow(categories);
        ((androidx.appcompat.widget.SearchView) search.findViewById(R.id.courseSearchView)).setQuery("Dangerous", false);
        CourseJobsTest.tapRow(CourseJobsTest.list(search), "Dangerous");
        CourseDetailActivity detail = follow(search);
        // Blocks until the Info tab's max-reached button exists, since the tabs are built after
        // the course loads.
        waitFor("the course tabs", () -> detail.findViewById(R.id.examMaxReachedButton) != null);
        assertEquals(View.GONE, detail.findViewById(R.id.examButton).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.studyCourseButton).getVisibility());
        tap(detail, R.id.examMaxReachedButton);
        // With no attempts left, both Exam and Study are hidden, and the remaining button explains
        // why in an alert.
        assertEquals(text(R.string.alertWarningNumOfAttemps), alertMessage(detail));
    }

    @Test
    public void faceCheckUserExamLockAndStudyVerification() {
        // Clears pilot.two's password-change flag in the server data before that user signs in.
        server.find("users", "user_name", "pilot.two").addProperty("is_password_change_required", false);
        HomeActivity home = signIn("pilot.two", "Pilot#2024");
        CourseDetailActivity scorm = openCourse(home, true, "Emergency", "Cabin Pressure");
        scorm.findViewById(R.id.examButton).performClick();
        // Pressing Exam first calls the lock check, exactly once, and stops at the locked warning
        // without starting the exam.
        waitFor("the lock check", () -> server.requestsTo("isCourseLocked.php").size() == 1);
        waitFor("the warning", () -> dialog(scorm, com.telnedex.flyco.dialog.AlertDialogFragment.TAG) != null);
        assertEquals(text(R.string.course_is_locked), alertMessage(scorm));
        // The lock check carries pilot.two's user id.
        assertEquals("2", server.requestsTo("isCourseLocked.php").get(0).param("user_id"));

        CourseDetailActivity fire = openCourse(home, true, "Emergency", "Engine Fire");
        fire.findViewById(R.id.examButton).performClick();
        // Peek waits without consuming; the intent is then taken off the queue.
        waitFor("the exam page", () -> shadowOf(fire).peekNextStartedActivity() != null);
        Intent exam = shadowOf(fire).getNextStartedActivity();
        assertEquals(ExamWebViewActivity.class.getName(), exam.getComponent().getClassName());
        // Handing back a cancelled exam result returns the screen to its normal state for the
        // study step.
        shadowOf(fire).receiveResult(exam, Activity.RESULT_CANCELED, null);

        // Study in track mode asks for a photo first; the face check lets the player open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent camera = tap(fire, R.id.studyCourseButton);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An 8x8 bitmap in the "data" extra has the shape of a thumbnail result from
        // ACTION_IMAGE_CAPTURE.
        shadowOf(fire).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        waitFor("the slide player", () -> shadowOf(fire).peekNextStartedActivity() != null);
        assertEquals(CoursePlayerActivity.class.getName(), shadowOf(fire).getNextStartedActivity().getComponent().getClassName());
        // The face check request names course 101, and the player opens only after that answer
        // comes back.
        assertEquals("101", server.requestsTo("verifyPerson.php").get(0).param("course_id"));
    }

    @Test
    public void webCoursesOpenInScormActivityWithSessionCookies() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        // Each row holds the category, the start of the course title and the expected end of the
        // loaded URL.
        String[][] courses = {{"Emergency", "Cabin Pressure", "course_id=103&is_mobile=true"},
                {"Human Factors", "Cockpit Panorama", "course_id=203&panorama=1"}, {"Human Factors", "Live Crew", "course_id=204&classroom=1&is_mobile=true"}};
        for (String[] course : courses) {
            // Only the Emergency category is reached from the required tile; the others come from
            // the self-study tile.
            CourseDetailActivity detail = openCourse(home, course[0].startsWith("E"), course[0], course[1]);
            // Cabin Pressure keeps its download button, while panorama and classroom courses hide
            // it.
            if (!course[1].startsWith("Cabin")) {
                assertEquals(View.GONE, detail.findViewById(R.id.downloadButton).getVisibility());
            }
            detail.findViewById(R.id.studyCourseButton).performClick();
            ScormActivity web = follow(detail);
            String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
            // The URL is the failure message, so a mismatch shows what was loaded.
            assertTrue(url, url.startsWith(server.base()) && url.endsWith(course[2]));
            // The session cookie must be in the WebView's cookie store for the base URL before the
            // page loads.
            assertTrue(CookieManager.getInstance().getCookie(MobiServices.BASE_URL).contains("lms_session="));
            // The panorama is turned to landscape on a phone held upright.
            assertEquals(course[1].startsWith("Cockpit") ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, web.getRequestedOrientation());
            // Going back ends the web course with RESULT_OK.
            web.onBackPressed();
            assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        }
    }

    @Test
    public void faceAndLockAnswersAfterTheUserLeftAreDropped() throws Exception {
        server.find("users", "user_name", "pilot.two").addProperty("is_password_change_required", false);
        CourseDetailActivity first = openCourse(signIn("pilot.two", "Pilot#2024"), true, "Emergency", "Engine Fire");
        List<Throwable> crashes = new ArrayList<>();
        // The previous default handler is kept and restored in finally, so crashes are collected
        // only during this test.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The face check fails, the lock check answers: both after the user went back.
            CountDownLatch left = new CountDownLatch(2);
            // The face check never answers; the connection drops after the request, which sends it
            // down the failure path.
            server.route("face", "verifyPerson.php", ex -> {
                com.google.common.util.concurrent.Uninterruptibles.awaitUninterruptibly(left);
                return new com.squareup.okhttp.mockwebserver.MockResponse()
                        .setSocketPolicy(com.squareup.okhttp.mockwebserver.SocketPolicy.DISCONNECT_AFTER_REQUEST);
            });
            // The lock check answers "not locked, capture required" once both screens are gone.
            server.route("face", "isCourseLocked.php", ex -> {
                com.google.common.util.concurrent.Uninterruptibles.awaitUninterruptibly(left);
                return new com.squareup.okhttp.mockwebserver.MockResponse().setBody("{\"is_locked\":false,\"is_capture_required\":true}");
            });
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            for (int button : new int[]{R.id.studyCourseButton, R.id.examButton}) {
                // A fresh screen per button, built from the first screen's intent, so each can be
                // destroyed on its own.
                ActivityController<CourseDetailActivity> detail = Robolectric.buildActivity(CourseDetailActivity.class, first.getIntent()).setup();
                waitFor("the course tabs", () -> detail.get().findViewById(R.id.examButton) != null);
                Intent camera = tap(detail.get(), button);
                // Only Study needs a photo before its request; Exam sends the lock check straight
                // away.
                if (button == R.id.studyCourseButton) {
                    shadowOf(detail.get()).receiveResult(camera, Activity.RESULT_OK,
                            new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
                }
                String route = button == R.id.studyCourseButton ? "verifyPerson.php" : "isCourseLocked.php";
                // The request must already be out before the screen is left, so its answer is
                // certain to arrive late.
                waitFor("the request", () -> server.requestsTo(route).size() == 1);
                detail.get().onBackPressed();
                detail.pause().stop().destroy();
                left.countDown();
            }
            // No running calls means both delayed answers have been delivered to their callbacks.
            waitFor("both answers handled", () -> com.telnedex.flyco.service.MobiREST.getClient().getDispatcher().getRunningCallCount() == 0);
            settle();
            // An empty list means neither late answer threw on a destroyed screen.
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
