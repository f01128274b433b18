/*
 * Tests offline study from sign-in onward. The scenarios are: downloading from a course's Info
 * tab, the offline list and expiry, studying with no connection, the synchronisation job, an
 * offline SCORM package with its JavaScript bridge, clearing one course or all of them at logout,
 * and Home's reset of self-study courses that left track mode. Static helpers carry each step:
 * offline switches the connectivity shadow, openCourse and tabs walk to a course screen, download
 * waits for the stored result, studyOffline plays slide 2 to its end, and runSyncJob runs the
 * job's work in place. Assertions check the device database and files, the screens, and the
 * server's records and requests.
 */
package com.telnedex.flyco.course.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;
import com.squareup.okhttp.OkHttpClient;
import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;
import com.telnedex.flyco.course.category.CourseCategoryActivity;
import com.telnedex.flyco.course.detail.CourseDetailActivity;
import com.telnedex.flyco.course.detail.CoursePlayerActivity;
import com.telnedex.flyco.course.detail.CourseVideoPlayerFragment;
import com.telnedex.flyco.course.detail.offlineScorm.OfflineScormActivity;
import com.telnedex.flyco.course.detail.offlineScorm.ScormJavaScriptInterface;
import com.telnedex.flyco.database.CacheJsonTable;
import com.telnedex.flyco.database.CourseInfoTable;
import com.telnedex.flyco.database.ScormInfoTable;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.download.CourseDownloadDialogFragment;
import com.telnedex.flyco.download.OfflineContentHelper;
import com.telnedex.flyco.home.HomeActivity;
import com.telnedex.flyco.model.CourseCategoryModel;
import com.telnedex.flyco.model.CourseModel;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.standin.Exchange;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Offline study from the app's start: download from the Info tab, the offline list, studying
 * without a connection, synchronisation, offline SCORM, clearing, and Home's track-mode check.
 * The sync job: the app enqueues it (JobScheduler on Android 8+, which Robolectric only records);
 * {@link #runSyncJob()} checks it was enqueued, then runs its work in a service Robolectric builds.
 */
public class OfflineStudyTest extends StandInTest {

    /**
     * JobIntentService keeps the work enqueuer of each service (with the JobScheduler of the app
     * it first saw) in a static map; each test has a new app, so the map is emptied.
     */
    @Before
    public void forgetJobEnqueuers() throws Exception {
        // Reflection reaches the private static field. Clearing it means the first enqueue in a
        // test builds an enqueuer bound to the current app's JobScheduler.
        java.lang.reflect.Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
    }

    /** Lets the requests that a sync's broadcast starts (Home, the course screen) end before the server stops. */
    @org.junit.After
    public void letTrailingRequestsEnd() {
        settle();
    }

    /**
     * Returns the Robolectric application of the running test; every system service and database
     * call below goes through it.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private JsonObject stored(int id) {
        return server.find("courses", "course_id", String.valueOf(id));
    }

    /**
     * Holds the connected network info seen on the first call to offline. Being static, it is
     * captured once and put back by every later offline(false).
     */
    private static NetworkInfo online;

    static void offline(boolean off) {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online == null) {
            online = connectivity.getActiveNetworkInfo();
        }
        // A null active network is how the app is made to see no connection; passing false
        // restores the saved connected network.
        shadowOf(connectivity).setActiveNetworkInfo(off ? null : online);
    }

    /** Home tile, category, course row: the course screen with its tabs. */
    static CourseDetailActivity openCourse(HomeActivity home, boolean required, String category, String course) {
        // Required courses and self-study courses have separate Home tiles, and both lead to the
        // category list.
        home.findViewById(required ? R.id.homeRequiredCourse : R.id.homeSelfStudyCourse).performClick();
        CourseCategoryActivity categories = follow(home);
        settle();
        tapRow(categories, category);
        // The course rows arrive by request after the category tap, so the second tap waits for a
        // non-empty list.
        waitFor("the course list", () -> ((ListView) categories.findViewById(R.id.listView)).getAdapter().getCount() > 0);
        tapRow(categories, course);
        // follow gives the course screen that the row started, and tabs then waits for its tabs to
        // exist.
        return tabs(follow(categories));
    }

    private static void tapRow(Activity activity, String text) {
        ListView list = activity.findViewById(R.id.listView);
        // Rows are matched by the start of their name, so Engine Fire finds Engine Fire
        // Procedures; only the first match is tapped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Any item that is not a CourseModel is cast to CourseCategoryModel, so one helper
            // serves both the category list and the course list.
            String name = item instanceof CourseModel ? ((CourseModel) item).getCourseName() : ((CourseCategoryModel) item).getCategoryName();
            if (name.startsWith(text)) {
                // The row view is built with getView and passed to performItemClick, with its
                // position used as both the position and the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static CourseDetailActivity tabs(CourseDetailActivity detail) {
        // Both views belong to the loaded tabs, which exist only once the course detail has
        // arrived.
        waitFor("the course tabs", () -> detail.findViewById(R.id.courseDetailViewPager) != null && detail.findViewById(R.id.downloadButton) != null);
        return detail;
    }

    /**
     * Taps Download on the Info tab and waits until the course is stored, Download gave way to Clear
     * and the progress dialog closed. A small download may end before the dialog is ever seen.
     */
    static void download(CourseDetailActivity detail) {
        // The id defaults to 0 when the intent carries none.
        int id = detail.getIntent().getIntExtra(CourseDetailActivity.COURSE_DETAIL_ID, 0);
        detail.findViewById(R.id.downloadButton).performClick();
        // The wait is for the dialog's absence, not its appearance, so a download that ends before
        // the dialog is ever shown still passes.
        waitFor("the download", () -> CourseInfoTable.checkCourseExists(app(), id)
                && detail.findViewById(R.id.downloadButton).getVisibility() == View.GONE
                && detail.findViewById(R.id.clearOfflineContent).getVisibility() == View.VISIBLE
                && dialog(detail, CourseDownloadDialogFragment.TAG) == null);
    }

    static OfflineCourseListActivity offlineList(HomeActivity home, int entry) {
        // entry is the view id of the Home tile or the navigation item that opens the offline
        // list.
        home.findViewById(entry).performClick();
        return follow(home);
    }

    static View row(Activity list, int position) {
        ListView rows = list.findViewById(R.id.listView);
        // Builds a detached row view for the position, which is enough to read its texts or to
        // hand to performItemClick.
        return rows.getAdapter().getView(position, null, rows);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A dialog fragment under the tag in the activity or in any fragment's child manager. */
    static DialogFragment anyDialog(FragmentManager fm, String tag) {
        // Searches the given manager first, then each added fragment's child manager depth first,
        // and returns the first match or null.
        if (fm.findFragmentByTag(tag) != null) {
            return (DialogFragment) fm.findFragmentByTag(tag);
        }
        for (Fragment child : fm.getFragments()) {
            // Fragments that are not added are skipped, since asking a fragment with no host for
            // its child manager throws.
            DialogFragment found = child.isAdded() ? anyDialog(child.getChildFragmentManager(), tag) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void confirm(FragmentActivity activity, String tag) {
        // Settling first lets the dialog be shown; with no dialog under the tag, getView would be
        // called on null.
        settle();
        anyDialog(activity.getSupportFragmentManager(), tag).getView().findViewById(R.id.alertPositiveButton).performClick();
        settle();
    }

    static File courseDir(int id) {
        // Each stored course's files live in a directory named by its id, under the app's course
        // videos directory.
        return new File(OfflineContentHelper.getAppCourseVideosDir(app()), String.valueOf(id));
    }

    /** Checks the app enqueued the sync job, then runs its work as the job service would. */
    static void runSyncJob() {
        JobScheduler scheduler = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A pending job under JOB_ID that names this service class proves the app enqueued it.
        JobInfo job = scheduler.getPendingJob(SynchronizeCourseService.JOB_ID);
        assertNotNull("the sync job was enqueued", job);
        assertEquals(SynchronizeCourseService.class.getName(), job.getService().getClassName());
        // Cancelling removes the record, so a later check sees only a new enqueue.
        scheduler.cancel(SynchronizeCourseService.JOB_ID);
        // The service is created and its work is run directly on the test thread, in place of the
        // job system.
        Robolectric.buildService(SynchronizeCourseService.class).create().get().onHandleWork(new Intent());
    }

    static void assertSyncEnqueued() {
        JobScheduler scheduler = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull("the sync job was enqueued", scheduler.getPendingJob(SynchronizeCourseService.JOB_ID));
        scheduler.cancel(SynchronizeCourseService.JOB_ID);
    }

    /**
     * Set by studyOffline and read afterwards by the test that called it.
     */
    private static CoursePlayerActivity player;

    /** Without a connection: offline list, the course (from the cache), its player; slide 2 ends. */
    static CourseDetailActivity studyOffline(HomeActivity home) {
        // The connection is dropped first, so the list, the course screen and the player all read
        // the device's stored copy.
        offline(true);
        OfflineCourseListActivity list = offlineList(home, R.id.homeOfflineCourse);
        ((ListView) list.findViewById(R.id.listView)).performItemClick(row(list, 0), 0, 0);
        CourseDetailActivity detail = tabs(follow(list));
        detail.findViewById(R.id.studyCourseButton).performClick();
        player = follow(detail);
        // Confirming resumes after the stored completed page, which means slide 2 for course 101
        // with its one completed page.
        confirm(player, AlertDialogFragment.TAG);
        ((CourseVideoPlayerFragment) player.getSupportFragmentManager().findFragmentByTag(CourseVideoPlayerFragment.TAG))
                .onPlaybackStateChanged(Player.STATE_ENDED);
        settle();
        return detail;
    }

    @Test
    public void downloadFromTheInfoTabStoresTheCourseAndCancelStopsIt() throws Exception {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        // Downloading course 101 stores its documents, video and slides under its directory and
        // its row in the database. It also registers user 1 as an offline user on the server.
        download(openCourse(home, true, "Emergency", "Engine Fire"));
        for (String file : new String[]{"Documents/1011.pdf", "Documents/1012.pdf", "Videos/1011.mp4", "1.mp4", "3.mp4"}) {
            assertTrue(file, new File(courseDir(101), file).exists());
        }
        // Slide 4's bytes equal the server's text body for it, so the file was written whole.
        assertEquals("slide 4 of course 101", new String(Files.readAllBytes(new File(courseDir(101), "4.mp4").toPath())));
        assertEquals("Engine Fire Procedures", CourseInfoTable.getCourseData(app(), 101).getCourseName());
        assertEquals(1, (int) CourseInfoTable.getCourseData(app(), 101).getCompletedPage());
        assertEquals("1", stored(101).getAsJsonArray("offline_users").get(0).getAsString());

        // The SCORM course: its document, then the package with its size and progress; cancelled.
        CourseDetailActivity scorm = openCourse(home, true, "Emergency", "Cabin Pressure");
        // Cabin Pressure is SCORM course 103, which downloads a document and then a package.
        scorm.findViewById(R.id.downloadButton).performClick();
        // Shows the dialog and nothing else: progress that comes meanwhile waits on the main looper.
        scorm.getSupportFragmentManager().executePendingTransactions();
        DialogFragment progress = dialog(scorm, CourseDownloadDialogFragment.TAG);
        assertEquals("Total Downloading Size: 1 KB", text(progress.getView(), R.id.progressInfoText));
        // One or two digits means 0 to 99 percent, so the cancel happens while the package is
        // still downloading.
        waitFor("the package's progress", () -> text(progress.getView(), R.id.progressInfoText).matches("Downloading course: \\d{1,2}%"));
        progress.getView().findViewById(R.id.cancelButton).performClick();
        waitFor("the dialog to close", () -> dialog(scorm, CourseDownloadDialogFragment.TAG) == null);
        settle();
        assertEquals(text(R.string.download_cancelled), lastToast());
        assertFalse(CourseInfoTable.checkCourseExists(app(), 103));
        assertFalse(courseDir(103).exists());
        // There is still one serviceCourseIsOffline request, from course 101: the cancelled
        // download never reported itself offline.
        assertEquals(1, server.requestsTo("course/course/serviceCourseIsOffline").size());
        assertEquals(View.VISIBLE, scorm.findViewById(R.id.downloadButton).getVisibility());

        // The server lacks the course's fifth slide: the download fails and stores nothing.
        stored(201).addProperty("num_of_page", 5);
        CourseDetailActivity crm = openCourse(home, false, "Human Factors", "Crew Resource");
        crm.findViewById(R.id.downloadButton).performClick();
        crm.getSupportFragmentManager().executePendingTransactions();
        waitFor("the download to end", () -> dialog(crm, CourseDownloadDialogFragment.TAG) == null);
        settle();
        assertFalse("the course is not stored", CourseInfoTable.checkCourseExists(app(), 201));
        assertEquals(text(R.string.course_download), lastToast());
        assertFalse(courseDir(201).exists());
        // The failed download also leaves the count of offline reports at one.
        assertEquals(1, server.requestsTo("course/course/serviceCourseIsOffline").size());
    }

    @Test
    public void offlineListShowsStoredCoursesOpensThemAndWarnsWhenExpired() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        download(openCourse(home, true, "Emergency", "Engine Fire"));
        OfflineCourseListActivity list = offlineList(home, R.id.homeOfflineCourse);
        View row = row(list, 0);
        assertEquals("Engine Fire Procedures", text(row, R.id.courseName));
        // The row shows the offline expiry the server gave, and the synched text, since nothing
        // was studied offline.
        assertEquals("2027-06-30 00:00:00", text(row, R.id.licenceExpiry));
        assertEquals(text(R.string.synched), text(row, R.id.synchedText));
        assertEquals(View.GONE, row.findViewById(R.id.expiredText).getVisibility());
        // The size starts with a non-zero digit, so some stored bytes were counted.
        assertTrue(text(row, R.id.sizeText).matches("[1-9].*"));
        assertTrue(((TextView) list.findViewById(R.id.totalText)).getText().toString().startsWith("1 courses, "));
        // The sync button is hidden while every stored course is synchronised.
        assertEquals(View.GONE, list.findViewById(R.id.synchronizeButton).getVisibility());
        ((ListView) list.findViewById(R.id.listView)).performItemClick(row, 0, 0);
        // peek leaves the started intent in place, so follow(list) below can still start the
        // course screen from it.
        Intent open = shadowOf(list).peekNextStartedActivity();
        assertEquals(101, open.getIntExtra(CourseDetailActivity.COURSE_DETAIL_ID, 0));

        // The server moves the offline expiry into the past; the course screen stores it.
        stored(101).addProperty("expire_date_offline", "2026-03-01 00:00:00");
        tabs(follow(list));
        OfflineCourseListActivity again = offlineList(home, R.id.navOfflineCourse);
        assertEquals("2026-03-01 00:00:00", text(row(again, 0), R.id.licenceExpiry));
        ((ListView) again.findViewById(R.id.listView)).performItemClick(row(again, 0), 0, 0);
        settle();
        // An expired row starts nothing and explains itself in an alert.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(text(R.string.expiredCourseClick), text(dialog(again, AlertDialogFragment.TAG).getView(), R.id.message));
    }

    @Test
    public void studyOfflinePlaysTheStoredSlidesAndKeepsProgressOnTheDevice() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        download(openCourse(home, true, "Emergency", "Engine Fire"));
        // Waiting for the activity list lets the course screen's last request end, so the count
        // taken next covers all online traffic.
        waitFor("the course's activities", () -> !server.requestsTo("course/course/serviceActivityList").isEmpty());
        int answered = server.requests.size();
        CourseDetailActivity detail = studyOffline(home);
        String playing = ((PlayerView) player.findViewById(R.id.videoViewCourseSlide)).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString();
        // Offline, slide 2 plays from its downloaded file and not from the server.
        assertEquals(new File(courseDir(101), "2.mp4").getPath(), playing);
        // Twenty-one seconds of looper time give the elapsed time of 20 that is now kept on the
        // device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        com.telnedex.flyco.model.CourseDBModel row = CourseInfoTable.getCourseData(app(), 101);
        assertEquals(2, (int) row.getCompletedPage());
        assertFalse(row.getIsSynchronized());
        assertEquals(1, (int) row.getNumOfEntry());
        assertEquals(20, (int) row.getElapsedTime());
        assertFalse(row.getCourseStart().isEmpty());
        // No request was made while offline, and the server's record still shows one completed
        // page.
        assertEquals(answered, server.requests.size());
        assertEquals(1, stored(101).get("completed_page").getAsInt());

        // Not synchronised: the Info tab refuses to clear it.
        detail.findViewById(R.id.clearOfflineContent).performClick();
        // Confirming the clear of an unsynchronised course only shows sync_before_delete, and its
        // files stay.
        confirm(detail, AlertDialogFragment.TAG);
        assertEquals(text(R.string.sync_before_delete), lastToast());
        assertTrue(new File(courseDir(101), "2.mp4").exists());
    }

    @Test
    public void synchronizeSendsProgressRefreshesCoursesAndNotifies() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        // Two courses are stored, but only 101 is then studied offline, so only 101 is
        // unsynchronised.
        download(openCourse(home, false, "Human Factors", "Crew Resource"));
        download(openCourse(home, true, "Emergency", "Engine Fire"));
        studyOffline(home);
        offline(false);

        // The connection returns: Home's receiver enqueues the job.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertSyncEnqueued();
        // The exam asks to synchronise first.
        CourseDetailActivity detail = openCourse(home, true, "Emergency", "Engine Fire");
        detail.findViewById(R.id.examButton).performClick();
        // The exam button of an unsynchronised course asks to synchronise first, and confirming
        // enqueues the job again.
        confirm(detail, SynchronizeCourseService.TAG);
        assertSyncEnqueued();

        // The list's button; the server changed the self-study course meanwhile.
        stored(201).addProperty("version_int", 2);
        int categoryLists = server.requestsTo("course/course/serviceCategoryList").size();
        OfflineCourseListActivity list = offlineList(home, R.id.homeOfflineCourse);
        assertEquals(2, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
        list.findViewById(R.id.synchronizeButton).performClick();
        // Requests from here on are the ones the sync makes.
        int before = server.requests.size();
        runSyncJob();
        waitFor("the refreshed list", () -> list.findViewById(R.id.synchronizeButton).getVisibility() == View.GONE
                && ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount() == 1);
        // The refresh asks for each stored course once, the uploaded one too.
        java.util.List<String> refreshed = new java.util.ArrayList<>();
        // The server's request list is locked while it is read, since the sync's requests may
        // still be added to it.
        synchronized (server.requests) {
            for (Exchange asked : server.requests.subList(before, server.requests.size())) {
                if (asked.routeName.equals("course/course/serviceDetail")) {
                    refreshed.add(asked.param("course_id"));
                }
            }
        }
        // The ids up to the first 201 must be exactly 101 and then 201, and later requests are
        // ignored. If 201 is missing, indexOf gives -1, the sublist is empty and the assertion
        // fails.
        assertEquals("[101, 201]", refreshed.subList(0, refreshed.indexOf("201") + 1).toString());
        Exchange sent = server.requestsTo("course/course/serviceUpdateCourseOffline").get(0);
        // The upload carries the locally completed slide 2. Afterwards the server holds two
        // completed pages and one entry, and the device's entry count is back to 0.
        assertEquals("2", sent.param("completed_slide"));
        assertEquals("null", sent.param("elapsed_time"));
        assertEquals(2, stored(101).get("completed_page").getAsInt());
        assertEquals(1, stored(101).get("num_of_entry").getAsInt());
        assertEquals(text(R.string.synched), text(row(list, 0), R.id.synchedText));
        assertEquals(0, (int) CourseInfoTable.getCourseData(app(), 101).getNumOfEntry());
        assertFalse(CourseInfoTable.checkCourseExists(app(), 201));
        // The sync's broadcast makes Home reload its categories, and the notification's text
        // reports success.
        waitFor("Home's refresh", () -> server.requestsTo("course/course/serviceCategoryList").size() > categoryLists);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Synchronization has been completed successfully.",
                shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));
    }

    @Test
    public void offlineScormStoresTheBridgeValuesAndSendsThemOnline() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        CourseDetailActivity scorm = openCourse(home, true, "Emergency", "Cabin Pressure");
        // The app's shared client is captured before the download, so its interceptors and
        // timeouts can be compared afterwards.
        OkHttpClient shared = MobiREST.getClient();
        int interceptors = shared.networkInterceptors().size();
        download(scorm);
        // The package's download leaves the app's shared client as it was.
        assertEquals(interceptors, shared.networkInterceptors().size());
        // The timeouts are compared with a new client's defaults.
        assertEquals(new OkHttpClient().getReadTimeout(), shared.getReadTimeout());
        assertEquals(new OkHttpClient().getConnectTimeout(), shared.getConnectTimeout());
        assertTrue(new File(courseDir(103), "Documents/1031.pdf").exists());
        // The package's zip is gone once it has been unpacked, while the document stays.
        assertFalse(new File(courseDir(103), "103.zip").exists());
        scorm.findViewById(R.id.studyCourseButton).performClick();
        // The screen is built with a controller so that recreate can rotate it at the end.
        ActivityController<OfflineScormActivity> controller = Robolectric.buildActivity(OfflineScormActivity.class,
                shadowOf(scorm).getNextStartedActivity()).setup();
        OfflineScormActivity player = controller.get();
        waitFor("the SCORM page", () -> player.findViewById(R.id.scormWebView) != null);
        // Opening the SCORM course online syncs it with the server exactly once.
        assertEquals(1, server.requestsTo("course/scorm/serviceSyncScormCourse").size());
        WebView web = player.findViewById(R.id.scormWebView);
        assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
        // The page-finished callback is invoked by hand. The app then tells the page to load the
        // unpacked package's index file, with its path quoted as a JSON string.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/index.html");
        String start = new File(courseDir(103), "index.html").getPath();
        assertEquals("loadScormIframe(" + org.json.JSONObject.quote(start) + ");", shadowOf(web).getLastEvaluatedJavascript());
        // The unpacked start page refers to window.parent.API, which the package uses to reach the
        // bridge.
        assertTrue(new String(readAll(start)).contains("window.parent.API"));

        // The page as the package drives it: initial values, then values it sets.
        ScormJavaScriptInterface bridge = (ScormJavaScriptInterface) shadowOf(web).getJavascriptInterface("scormInterface");
        // The bridge's first values are the course's stored lesson status.
        assertEquals("{\"cmi.core.lesson_status\":\"not attempted\"}", bridge.initScormDictionary());
        bridge.sendScormValues("cmi.core.lesson_status", "incomplete");
        // Online, a value set by the package reaches the server.
        waitFor("the value on the server", () -> stored(103).toString().contains("incomplete"));
        offline(true);
        bridge.sendScormValues("cmi.core.score.raw", "85");
        // Offline, the value is kept on the device, and both the SCORM row and the course row
        // become unsynchronised. The activity's result is RESULT_OK, and the server's record does
        // not get the value.
        assertFalse(ScormInfoTable.checkScormCourseSynced(app(), 103));
        assertFalse(CourseInfoTable.getCourseData(app(), 103).getIsSynchronized());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertFalse(stored(103).toString().contains("85"));

        offline(false);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // After reconnecting, the sync job sends the stored score and marks both rows
        // synchronised.
        runSyncJob();
        waitFor("the stored value sent", () -> stored(103).toString().contains("\"85\"")
                && CourseInfoTable.getCourseData(app(), 103).getIsSynchronized());
        assertTrue(ScormInfoTable.checkScormCourseSynced(app(), 103));

        // The package opens a popup window and closes it: the course's page shows again.
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        Message open = Message.obtain(new Handler(Looper.getMainLooper()));
        // WebViewTransport is how a created popup is handed back through the message, as
        // WebChromeClient's onCreateWindow requires.
        open.obj = web.new WebViewTransport();
        chrome.onCreateWindow(web, false, true, open);
        WebView popup = ((WebView.WebViewTransport) open.obj).getWebView();
        // While a popup is open the course page is hidden; closing it shows the page again and
        // removes the popup from its parent.
        assertEquals(View.GONE, web.getVisibility());
        chrome.onCloseWindow(popup);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertNull(popup.getParent());

        // Rotation keeps the one SCORM page.
        controller.recreate();
        settle();
        // After recreating, the manager holds a single fragment, so the SCORM page was not added
        // twice.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    private static byte[] readAll(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (java.io.IOException e) {
            // The IOException becomes an AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void clearOneCourseFromItsInfoTabAndLogoutClearsAll() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        download(openCourse(home, true, "Emergency", "Engine Fire"));
        CourseDetailActivity crm = openCourse(home, false, "Human Factors", "Crew Resource");
        download(crm);
        // Course 201 was never studied offline, so it is synchronised and the clear goes through.
        // Its row and directory are gone and Download returns, while course 101 stays.
        crm.findViewById(R.id.clearOfflineContent).performClick();
        confirm(crm, AlertDialogFragment.TAG);
        assertFalse(CourseInfoTable.checkCourseExists(app(), 201));
        assertFalse(courseDir(201).exists());
        assertEquals(View.VISIBLE, crm.findViewById(R.id.downloadButton).getVisibility());
        assertTrue(CourseInfoTable.checkCourseExists(app(), 101));

        assertTrue(CacheJsonTable.isJsonExist(app(), MobiServices.COURSE_CATEGORY_LIST));
        home.findViewById(R.id.navLogout).performClick();
        // Logout asks through a framework AlertDialog, so the dialog is found through
        // ShadowAlertDialog instead of a fragment tag.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Logout removes every stored course, its files and the cached category list, and calls
        // the server's logout once.
        waitFor("the logout", () -> CourseInfoTable.getAllCourses(app()).isEmpty());
        assertFalse(courseDir(101).exists());
        assertFalse(CacheJsonTable.isJsonExist(app(), MobiServices.COURSE_CATEGORY_LIST));
        assertEquals(1, server.requestsTo("login/login/serviceLogout").size());
    }

    @Test
    public void homeResetsStoredSelfStudyCoursesThatLeftTrackMode() {
        // Course 201 starts in track mode with two completed pages, and the download stores those
        // values.
        stored(201).addProperty("is_track_mode", true);
        stored(201).addProperty("completed_page", 2);
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        download(openCourse(home, false, "Human Factors", "Crew Resource"));
        download(openCourse(home, true, "Emergency", "Engine Fire"));
        assertEquals(2, (int) CourseInfoTable.getCourseData(app(), 201).getCompletedPage());
        // The server takes both courses out of track mode. Home's refresh must then reset only
        // self-study course 201 to 0 completed pages, and leave required course 101 at 1.
        stored(201).addProperty("is_track_mode", false);
        stored(101).addProperty("is_track_mode", false);
        int lists = server.requestsTo("course/course/serviceCategoryList").size();
        home.getToolbar().getMenu().performIdentifierAction(R.id.refresh, 0);
        waitFor("Home's track-mode reset", () -> server.requestsTo("course/course/serviceCategoryList").size() > lists
                && CourseInfoTable.getCourseData(app(), 201).getCompletedPage() == 0);
        assertEquals(1, (int) CourseInfoTable.getCourseData(app(), 101).getCompletedPage());
    }
}
