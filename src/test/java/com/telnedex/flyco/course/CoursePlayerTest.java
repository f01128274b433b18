/*
 * Drives the course player and course media screens end to end under Robolectric. Each test signs
 * in, walks from Home to a course screen with openCourse, taps a button and follows the activity
 * it started. Helpers then read the toolbar title, the URI ExoPlayer holds and the current alert,
 * and answer that alert. Results are checked on the screen and in the server's course records,
 * which tests also edit beforehand to change what the app receives. settle and waitFor let the
 * main looper and background requests finish before each assertion, so the steps must run in the
 * order shown.
 */
package com.telnedex.flyco.course;

import static com.telnedex.flyco.course.CourseJobsTest.alertMessage;
import static com.telnedex.flyco.course.CourseJobsTest.openCourse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;
import com.telnedex.flyco.common.PdfViewActivity;
import com.telnedex.flyco.common.WebViewActivity;
import com.telnedex.flyco.course.detail.CourseDetailActivity;
import com.telnedex.flyco.course.detail.CoursePlayerActivity;
import com.telnedex.flyco.course.detail.CourseSurveyDialogFragment.CourseSurveyDialogFragment;
import com.telnedex.flyco.course.detail.CourseVideoPlayerFragment;
import com.telnedex.flyco.course.detail.FeedbackActivity;
import com.telnedex.flyco.course.media.CourseMediaActivity;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.download.OfflineContentHelper;
import com.telnedex.flyco.exam.exams.ExamWebViewActivity;
import com.telnedex.flyco.player.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * The slide player (slides, rules, reports, subtitles, fraud, the end), the survey, slide
 * feedback and the course's media, from the app's start.
 */
public class CoursePlayerTest extends StandInTest {

    /**
     * Returns the server's record for the course, the same object the server answers from. Adding
     * a property before a course is opened changes what the app receives, and reading it later
     * shows what the app reported.
     */
    private JsonObject stored(int id) {
        return server.find("courses", "course_id", String.valueOf(id));
    }

    /** Signs in, opens the course and its player through the Info tab's study button. */
    private CoursePlayerActivity player(boolean required, String category, String course) {
        // The flag and the names go straight to openCourse, which picks the required or self-study
        // tile and finds the category and course rows by name.
        CourseDetailActivity detail = openCourse(signIn("pilot.one", "Pilot#2024"), required, category, course);
        detail.findViewById(R.id.studyCourseButton).performClick();
        // follow yields the activity the click started. settle lets the player's start-up requests
        // end and its opening alert appear before tests read it.
        CoursePlayerActivity player = follow(detail);
        settle();
        return player;
    }

    /**
     * Presses one button of the alert shown under AlertDialogFragment.TAG, then settles so that
     * what the answer starts (a slide change, the exam) has happened before the caller asserts.
     */
    private static void answer(CoursePlayerActivity player, boolean positive) {
        AlertDialogFragment alert = (AlertDialogFragment) dialog(player, AlertDialogFragment.TAG);
        alert.getView().findViewById(positive ? R.id.alertPositiveButton : R.id.alertNegativeButton).performClick();
        settle();
    }

    /**
     * Tests call this fragment's callbacks, such as onPlaybackStateChanged and languageSelected,
     * directly, instead of relying on playback to reach those states.
     */
    private static CourseVideoPlayerFragment video(CoursePlayerActivity player) {
        return (CourseVideoPlayerFragment) player.getSupportFragmentManager().findFragmentByTag(CourseVideoPlayerFragment.TAG);
    }

    /**
     * The URI of the current media item shows which slide file was loaded, and whether it came
     * from the server or from device storage.
     */
    private static String playing(CoursePlayerActivity player) {
        Player exo = ((PlayerView) player.findViewById(R.id.videoViewCourseSlide)).getPlayer();
        return exo.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    private static String title(CoursePlayerActivity player) {
        return ((Toolbar) player.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void slidePlayerPlaysMovesReportsAndOffersSubtitles() {
        // Engine Fire is required course 101; its server record starts with one completed page, so
        // the player resumes at slide 2.
        CoursePlayerActivity player = player(true, "Emergency", "Engine Fire");
        // num_of_entry reaching 1 on the server shows that the player reported the course's start.
        waitFor("the course start", () -> "1".equals(String.valueOf(stored(101).get("num_of_entry"))));
        assertEquals(text(R.string.course_start_warning), alertMessage(player));
        // The positive answer resumes after the completed page: with page 1 done, the player shows
        // Slide 2 of 4 and plays 2.mp4. The negative answer starts at slide 1, as the auto-click
        // test shows.
        answer(player, true);
        assertEquals("Slide 2 of 4", title(player));
        assertEquals(server.base() + "/files/slides/101/2.mp4", playing(player));

        // Slide 3 is beyond the completed page: refused until slide 2 ends.
        player.findViewById(R.id.nextButton).performClick();
        settle();
        assertEquals(text(R.string.alertWarningNotProgressVideo), alertMessage(player));
        // The warning is dismissed by hand, so that any later alert is the only one under the tag.
        dialog(player, AlertDialogFragment.TAG).dismissAllowingStateLoss();
        // Signalling the end of slide 2 marks it complete: the server's completed_page moves from
        // 1 to 2 and Next becomes enabled, which is what the wait polls for.
        video(player).onPlaybackStateChanged(Player.STATE_ENDED);
        waitFor("the progress", () -> player.findViewById(R.id.nextButton).isEnabled());
        assertEquals(2, stored(101).get("completed_page").getAsInt());
        player.findViewById(R.id.nextButton).performClick();
        assertEquals("Slide 3 of 4", title(player));
        assertTrue(playing(player).endsWith("/slides/101/3.mp4"));
        player.findViewById(R.id.prevButton).performClick();
        assertEquals("Slide 2 of 4", title(player));

        // Advancing the main looper's clock by 21 seconds must leave exactly 20 as the elapsed
        // time on the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        waitFor("the elapsed time", () -> stored(101).has("elapsed_time") && stored(101).get("elapsed_time").getAsInt() == 20);

        // The subtitle button's dialog reports the chosen language to the player fragment. Under
        // Robolectric a spinner calls its listener inside setSelection, and the dialog's listener
        // calls setSelection, so the dialog loops there: the test reports the choice as Done does.
        assertEquals(3, player.courseModel.getCourseInfoData().getLanguageModels().size());
        // Index 2 is the last of the three languages; the subtitle view then shows that language's
        // text for the current slide, slide 2.
        video(player).languageSelected(2);
        assertEquals(View.VISIBLE, player.findViewById(R.id.subtitleView).getVisibility());
        assertEquals("[tr] slide 2", ((TextView) player.findViewById(R.id.subtitleTextView)).getText().toString());
    }

    /** Touches the player's buttons at a machine's steady pace until both fraud reports reached the server. */
    private void autoClick(CoursePlayerActivity player) throws InterruptedException {
        // Fourteen touches at the same point, a fixed 150 ms apart, form a steady rhythm; the wait
        // that follows needs at least two fraud reports on the server.
        View buttons = player.findViewById(R.id.videoPlayerButtons);
        for (int i = 0; i < 14; i++) {
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 12, 0);
            buttons.dispatchTouchEvent(down);
            // Cancelling each gesture instead of lifting the finger keeps the touched button from
            // clicking, so only the touch rhythm reaches the detector, with no play or slide
            // change.
            buttons.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 40, 12, 0));
            Thread.sleep(150);
        }
        waitFor("both fraud reports", () -> stored(101).has("fraud_reports") && stored(101).get("fraud_reports").getAsInt() >= 2);
    }

    @Test
    public void autoClickDetectorWarnsOnceAndReports() throws Exception {
        CoursePlayerActivity player = player(true, "Emergency", "Engine Fire");
        // The negative answer to the start warning starts the course from slide 1 instead of
        // resuming.
        answer(player, false);
        assertEquals("Slide 1 of 4", title(player));
        autoClick(player);
        assertEquals("Automatic clicking was detected. This has been reported.", alertMessage(player));
        // The detector fired at least twice, yet exactly one alert fragment is present, so later
        // detections add no further warning.
        assertEquals(1, player.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AlertDialogFragment).count());
    }

    @Test
    public void lastSlideOffersExamAndSurveyAnswersAreSent() {
        // Three completed pages make the positive answer open slide 4, the last one, so its end
        // completes the course. The exam text set here is what the alert must show.
        stored(101).addProperty("completed_page", 3);
        stored(101).addProperty("alert_exam_text", "You finished all slides. The pass mark is 75%. Take the exam now?");
        CoursePlayerActivity player = player(true, "Emergency", "Engine Fire");
        answer(player, true);
        assertEquals("Slide 4 of 4", title(player));
        video(player).onPlaybackStateChanged(Player.STATE_ENDED);
        // Ending the last slide opens both the survey and the exam alert, and the server's
        // completed_page moves to 4.
        waitFor("the survey", () -> dialog(player, CourseSurveyDialogFragment.TAG) != null);
        assertEquals("You finished all slides. The pass mark is 75%. Take the exam now?", alertMessage(player));
        assertEquals(4, stored(101).get("completed_page").getAsInt());

        CourseSurveyDialogFragment survey = (CourseSurveyDialogFragment) dialog(player, CourseSurveyDialogFragment.TAG);
        RecyclerView questions = survey.getView().findViewById(R.id.surveyQuestionsRecyclerView);
        // Measuring and laying out the dialog's list creates view holders for rows 0 and 1;
        // without this, findViewHolderForAdapterPosition would return null.
        questions.measure(0, 0);
        questions.layout(0, 0, 1000, 2000);
        ((Spinner) questions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ratingSpinner)).setSelection(2);
        ((EditText) questions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.answerEditText)).setText("More drills");
        settle();
        // The rating row is bound again, as when it scrolls off and back: the chosen rating stays.
        questions.getAdapter().notifyItemChanged(0);
        questions.measure(0, 0);
        questions.layout(0, 0, 1000, 2000);
        settle();
        survey.getView().findViewById(R.id.sendSurveyButton).performClick();
        waitFor("the answer", () -> dialog(player, CourseSurveyDialogFragment.TAG) == null);
        assertEquals("Thank you for your answers.", lastToast());
        // Answers are keyed by question id: the rating spinner at position 2 is sent as "3", and
        // the text row's answer is sent as typed.
        assertEquals("{\"31\":\"3\",\"32\":\"More drills\"}", stored(101).get("survey_answers").toString());

        // Answering the exam alert starts ExamWebViewActivity, which is found as the next started
        // intent.
        answer(player, false);
        Intent exam = shadowOf(player).getNextStartedActivity();
        assertEquals(ExamWebViewActivity.class.getName(), exam.getComponent().getClassName());
    }

    @Test
    public void slideFeedbackRefusesEmptyTextAndSendsText() {
        // Crew Resource is self-study course 201, which opens with the self-study alert instead of
        // the start warning.
        CoursePlayerActivity player = player(false, "Human Factors", "Crew Resource");
        assertEquals(text(R.string.selfStudyAlert), alertMessage(player));
        answer(player, true);
        // After confirming, slide 3 may be opened at once: self-study progress is not gated by
        // completed pages.
        assertTrue(player.courseCanProgress(3));
        Toolbar toolbar = player.findViewById(R.id.toolbar);
        player.onMenuItemClick(toolbar.getMenu().findItem(R.id.coursePlayerFeedbackMenu));
        FeedbackActivity feedback = follow(player);
        feedback.findViewById(R.id.feedbackSentButton).performClick();
        // An empty text is refused with a toast and nothing is sent; the check below, which
        // expects exactly one request, relies on this.
        assertEquals(text(R.string.emptyFeedbackStatus), lastToast());
        EditText field = feedback.findViewById(R.id.feedbackEditText);
        field.setText("The audio is late.");
        feedback.findViewById(R.id.feedbackSentButton).performClick();
        // The field is awaited until it is empty; that emptiness marks the end of the request
        // before the toast is read.
        waitFor("the answer", () -> field.getText().length() == 0);
        assertEquals("Thank you, your feedback for slide 1 was sent.", lastToast());
        assertEquals(1, server.requestsTo("course/course/serviceSendBugReport").size());
        // The stored report names course 201, the signed-in user 1 and slide 1, the slide the
        // player showed.
        assertEquals("{\"course_id\":\"201\",\"user_id\":\"1\",\"slide\":\"1\",\"text\":\"The audio is late.\"}",
                server.list("bug_reports").get(0).toString());
    }

    @Test
    public void courseMediaOpensDocumentsAndVideos() throws Exception {
        // The second document's address carries its own query.
        JsonArray documents = new JsonArray();
        // Builds two documents with ids 1011 and 1012. Reading documents.size() before each add
        // numbers their files 101-1 and 101-2, and only the second file gets the query
        // rev=3&part=panel.
        for (String name : new String[]{"Fire Checklist", "Extinguisher Panel"}) {
            JsonObject document = new JsonObject();
            document.addProperty("course_document_id", 1011 + documents.size());
            document.addProperty("document_title", name);
            document.addProperty("document_url", "${base}/files/media/101-" + (documents.size() + 1) + ".pdf" + (documents.size() == 1 ? "?rev=3&part=panel" : ""));
            documents.add(document);
        }
        // The list is added to course 101's server record before the course is opened, so the
        // media screen receives it. The ${base} prefix arrives as server.base(), as the assertion
        // on the second document shows.
        stored(101).add("document_data_list", documents);
        CourseDetailActivity detail = openCourse(signIn("pilot.one", "Pilot#2024"), true, "Emergency", "Engine Fire");
        detail.findViewById(R.id.mediaFabButton).performClick();
        CourseMediaActivity media = follow(detail);
        settle();
        // The pager's two pages, documents and then videos, both hold a list under
        // courseDocumentsListView; instantiateItem gives their fragments without a swipe.
        ListView[] lists = new ListView[2];
        androidx.viewpager.widget.ViewPager pager = media.findViewById(R.id.courseMediaViewPager);
        assertEquals(text(R.string.documents) + "," + text(R.string.videos), pager.getAdapter().getPageTitle(0) + "," + pager.getAdapter().getPageTitle(1));
        for (int i = 0; i < 2; i++) {
            lists[i] = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, i)).getView().findViewById(R.id.courseDocumentsListView);
        }
        assertEquals(2, lists[0].getAdapter().getCount());
        // getView builds a fresh row whose label is clicked; row 1 is the document with the query.
        lists[0].getAdapter().getView(1, null, lists[0]).findViewById(R.id.itemLabel).performClick();
        Intent web = shadowOf(media).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Online documents open in WebViewActivity, with their address as the url query parameter
        // of webViewUrl. Parsing that address back shows the document's own query survived the
        // encoding.
        assertEquals(server.base() + "/files/media/101-2.pdf?rev=3&part=panel", Uri.parse(web.getStringExtra("webViewUrl")).getQueryParameter("url"));
        lists[1].getAdapter().getView(0, null, lists[1]).findViewById(R.id.itemLabel).performClick();
        assertEquals(server.base() + "/files/media/101-1.mp4", shadowOf(media).getNextStartedActivity().getStringExtra("webViewUrl"));

        // Files stored on the device open in the PDF viewer and the video player.
        File pdf = new File(OfflineContentHelper.getCourseMediaDocumentDir(media, 101), "1011.pdf");
        File mp4 = new File(OfflineContentHelper.getCourseMediaVideoDir(media, 101), "1011.mp4");
        // Empty files named after id 1011 in the course's offline media directories make the same
        // rows open the local copies instead.
        assertTrue(pdf.createNewFile() && mp4.createNewFile());
        lists[0].getAdapter().getView(0, null, lists[0]).findViewById(R.id.itemLabel).performClick();
        Intent viewer = shadowOf(media).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(pdf.getPath(), viewer.getStringExtra("pdfUrl"));
        lists[1].getAdapter().getView(0, null, lists[1]).findViewById(R.id.itemLabel).performClick();
        Intent video = shadowOf(media).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(mp4.getPath(), video.getStringExtra("videoUrl"));
    }

    @Test
    public void slideRulesTrackModeCompbtAndExpiry() {
        // Course type 2 turns on track mode for course 101, whose single completed page fixes the
        // numbers below.
        stored(101).addProperty("course_type_id", "2");
        CoursePlayerActivity player = player(true, "Emergency", "Engine Fire");
        // Track mode, slide 1 done: slide 2 is open, slide 3 only up to the nearest required slide (2).
        assertEquals(2, player.setUpSlideNumber());
        assertEquals(2, player.getNearestRequiredSlide());
        assertFalse(player.courseCanProgress(0));
        assertTrue(player.courseCanProgress(2));
        assertFalse(player.courseCanProgress(3));
        // With track mode off on the loaded model, slide 4 opens, but slide 0 still does not.
        player.courseModel.setIsTrackMode(false);
        assertTrue(player.courseCanProgress(4));
        assertFalse(player.courseCanProgress(0));

        // Expiry: a passed offline expiry date marks the course expired; a later one keeps the server's value.
        com.telnedex.flyco.model.CourseModel course = new com.google.gson.Gson().fromJson(
                "{\"course_id\":9,\"course_type_id\":\"1\",\"is_expired\":false,\"expire_date_offline\":\"2020-01-31 00:00:00\"}",
                com.telnedex.flyco.model.CourseModel.class);
        // refreshCourseOffline compares expire_date_offline with the present: a past date sets
        // is_expired, and a later one leaves the false the course was given.
        course.refreshCourseOffline(player);
        assertTrue(course.getIsExpired());
        course.setIsExpired(false);
        course.setExpireDateOffline("2099-01-31 00:00:00");
        course.refreshCourseOffline(player);
        assertFalse(course.getIsExpired());
    }

    /** Whether the main looper holds a task of the class's own (its anonymous runnables). */
    private static boolean pendingTaskOf(Class<?> owner) {
        // Walks the main MessageQueue's private list of pending messages through reflection,
        // starting at mMessages and then following each next. A message whose callback class is
        // enclosed by owner is one of owner's anonymous runnables still waiting.
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
            if (message.getCallback() != null && message.getCallback().getClass().getEnclosingClass() == owner) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void rotatedPlayerPlaysWhileLoadingKeepsFraudCheckAndLeavesNothingRunning() throws Exception {
        // The player is built by hand through an ActivityController instead of follow, so that
        // recreate can rotate it later.
        CourseDetailActivity detail = openCourse(signIn("pilot.one", "Pilot#2024"), true, "Emergency", "Engine Fire");
        detail.findViewById(R.id.studyCourseButton).performClick();
        ActivityController<CoursePlayerActivity> controller = Robolectric.buildActivity(CoursePlayerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        settle();
        answer(controller.get(), true);
        // Recreating after the start warning was answered simulates rotation; the new player must
        // keep slide 2.
        controller.recreate();
        CoursePlayerActivity player = controller.get();
        settle();
        assertEquals("Slide 2 of 4", title(player));

        // Play while the slide still loads (its length not yet known) plays it; it does not try slide 3.
        player.findViewById(R.id.playButton).performClick();
        assertTrue(((PlayerView) player.findViewById(R.id.videoViewCourseSlide)).getPlayer().getPlayWhenReady());
        assertEquals(null, dialog(player, AlertDialogFragment.TAG));

        // The rotated buttons are still watched for automatic clicking.
        autoClick(player);
        assertEquals("Automatic clicking was detected. This has been reported.", alertMessage(player));

        // Leaving the player ends the seek bar's updates.
        Toolbar toolbar = player.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The navigation button has no id of its own; it is found as the toolbar's ImageButton
            // whose drawable is the navigation icon.
            if (toolbar.getChildAt(i) instanceof ImageButton && ((ImageButton) toolbar.getChildAt(i)).getDrawable() == toolbar.getNavigationIcon()) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(player.isFinishing());
        // Up finishes the player, and the controller then takes it through pause, stop and destroy
        // so that the fragment's teardown runs.
        controller.pause().stop().destroy();
        // A second of looper time gives any self-rescheduling update the chance to post again;
        // pendingTaskOf must then find nothing from the video fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("the seek bar's updates still run", pendingTaskOf(CourseVideoPlayerFragment.class));
    }
}
