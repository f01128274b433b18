/*
 * Checks the offline rules that OfflineContentHelper, DateUtil and the three tables enforce
 * together. The row helper stores a synchronised course row and writes a small video file for it,
 * so each clear can be checked against both the database and the file system. The expiry test
 * first checks DateUtil.isOfflineDataDatePassed alone, then has deleteExpiredOfflineCourseData
 * remove only the row whose study period has ended and send one "synchronizeCompleted" local
 * broadcast. The second test shows one unsynced course blocking every clear with a toast, then
 * what the per-course, list and logout clears each remove once nothing is unsynced.
 */
package com.telnedex.flyco.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;
import com.telnedex.flyco.database.CacheJsonTable;
import com.telnedex.flyco.database.CourseInfoTable;
import com.telnedex.flyco.database.ScormInfoTable;
import com.telnedex.flyco.model.CourseDBModel;
import com.telnedex.flyco.model.OfflineScormModel;
import com.telnedex.flyco.util.DateUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The rules offline study rests on: when stored offline data has expired, what marks a course
 * unsynchronised, and what each clear keeps or removes (nothing while a course is unsynchronised).
 */
public class OfflineContentRulesTest extends StandInTest {

    /**
     * The application context that all table and helper calls in this class share.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Stores one course row that is synchronised and not expired, with the given type and study
     * period and a fixed offline expiry date, then writes a two-byte "1.mp4" under that course's
     * video directory. Start and end are stored as given, so empty strings make a row with no
     * study period at all.
     */
    private void row(int id, String type, String start, String end) throws Exception {
        CourseDBModel row = new CourseDBModel();
        row.setCourseId(id);
        row.setCourseName("Course " + id);
        row.setCourseTypeId(type);
        row.setCompletedPage(1);
        row.setCourseStart(start);
        row.setCourseEnd(end);
        row.setElapsedTime(0);
        row.setNumOfEntry(0);
        row.setIsSynchronized(true);
        row.setExpired(false);
        row.setExpireDateOffline("2027-06-30 00:00:00");
        CourseInfoTable.insert(app, row);
        // The file gives the course directory content, so a later check that the directory is gone
        // shows a clear removed files as well as the row.
        Files.write(new File(OfflineContentHelper.getCourseVideoDir(app, id), "1.mp4").toPath(), new byte[]{1, 2});
    }

    @Test
    public void offlineDataExpiresOnlyAfterAFinishedStudyPeriod() throws Exception {
        // A finished period reads as passed even when the end carries milliseconds; a far-future
        // end, an end before its start, an empty start and date-only strings without a time all
        // read as not passed.
        assertTrue(DateUtil.isOfflineDataDatePassed("2026-01-02 10:00:00", "2026-01-03 10:00:00.000"));
        assertFalse(DateUtil.isOfflineDataDatePassed("2026-01-02 10:00:00", "2999-01-01 00:00:00"));
        assertFalse(DateUtil.isOfflineDataDatePassed("2026-01-03 10:00:00", "2026-01-02 10:00:00"));
        assertFalse(DateUtil.isOfflineDataDatePassed("", "2026-01-02 10:00:00"));
        assertFalse(DateUtil.isOfflineDataDatePassed("2026-01-02", "2026-01-03"));

        // Row 1 has a finished period, row 2 one that has not ended, and row 3 none, so only row 1
        // should be deleted.
        row(1, "1", "2026-01-02 10:00:00", "2026-01-03 10:00:00");
        row(2, "1", "2026-01-02 10:00:00", "2999-01-01 00:00:00");
        row(3, "1", "", "");
        AtomicInteger told = new AtomicInteger();
        // Counts every "synchronizeCompleted" broadcast sent through the app's
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.incrementAndGet();
            }
        }, new IntentFilter("synchronizeCompleted"));
        OfflineContentHelper.deleteExpiredOfflineCourseData(app);
        // Runs anything queued on the main looper, so a broadcast posted there is delivered before
        // the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CourseInfoTable.checkCourseExists(app, 1));
        assertTrue(CourseInfoTable.checkCourseExists(app, 2));
        assertTrue(CourseInfoTable.checkCourseExists(app, 3));
        // One deleted course gives exactly one broadcast, not one per row checked.
        assertEquals(1, told.get());
    }

    @Test
    public void syncStateAndWhatEachClearKeeps() throws Exception {
        // Course 5 has type "1" and course 6 type "3"; only course 6 gets a SCORM value below.
        row(5, "1", "", "");
        row(6, "3", "", "");
        CacheJsonTable.insert(app, "course/detail/json", "{}");
        OfflineScormModel value = new OfflineScormModel();
        value.setCourseId(6);
        value.setKey("cmi.core.lesson_status");
        value.setVal("incomplete");
        // The value is stored without setting synced, which leaves it unsynced and marks course 6
        // unsynced, so getNotSynchedCourses lists that one course.
        ScormInfoTable.update(app, value);
        assertFalse(ScormInfoTable.checkScormCourseSynced(app, 6));
        assertEquals(1, CourseInfoTable.getNotSynchedCourses(app).size());
        assertEquals(6, (int) CourseInfoTable.getNotSynchedCourses(app).get(0).getCourseId());

        // While course 6 is not synchronised, nothing of it is cleared, alone or with all.
        OfflineContentHelper.clearCourseVideo(app, 6);
        OfflineContentHelper.clearAllCourseOfflineData(app);
        OfflineContentHelper.clearAllOfflineContent(app);
        // Each of the three clears above is refused with its own toast, the last reading
        // sync_before_delete; both rows and the cache entry are still there.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(text(R.string.sync_before_delete), lastToast());
        assertEquals(2, CourseInfoTable.getAllCourses(app).size());
        assertTrue(CacheJsonTable.isJsonExist(app, "course/detail/json"));

        // A synchronised course is cleared alone: its row and files.
        OfflineContentHelper.clearCourseVideo(app, 5);
        // Clearing course 5 alone succeeds while course 6 is still unsynced, and removes both its
        // row and its directory, named by the course id, under the app's course videos directory.
        assertFalse(CourseInfoTable.checkCourseExists(app, 5));
        assertFalse(new File(OfflineContentHelper.getAppCourseVideosDir(app), "5").exists());

        // The list's clear keeps the cache and the SCORM values; logout's clear takes everything.
        CourseInfoTable.setScormCourseSynchronized(6, app, true);
        // With course 6 marked synchronised, the list's clear removes every course row but leaves
        // the JSON cache and course 6's SCORM value.
        OfflineContentHelper.clearAllCourseOfflineData(app);
        assertTrue(CourseInfoTable.getAllCourses(app).isEmpty());
        assertTrue(CacheJsonTable.isJsonExist(app, "course/detail/json"));
        assertEquals(1, ScormInfoTable.getCourseScormValues(app, 6).size());
        // The logout clear goes further: the cache entry, the SCORM values and the remaining
        // course directory are all gone afterwards.
        OfflineContentHelper.clearAllOfflineContent(app);
        assertFalse(CacheJsonTable.isJsonExist(app, "course/detail/json"));
        assertTrue(ScormInfoTable.getCourseScormValues(app, 6).isEmpty());
        assertFalse(new File(OfflineContentHelper.getAppCourseVideosDir(app), "6").exists());
    }
}
