/*
 * Exercises the on-device tables through a Robolectric application context: the JSON cache keyed
 * by request URL, the offline course rows, and the SCORM key/value store whose writes feed back
 * into a course's sync flag. Each test writes through a table's static methods and reads back
 * through others, so it checks that both sides agree on the same key. Each test uses its own URL
 * or course id, so none depends on data another test leaves behind.
 */
package com.telnedex.flyco.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telnedex.flyco.model.CourseDBModel;
import com.telnedex.flyco.model.JsonResultModel;
import com.telnedex.flyco.model.OfflineScormModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The offline cache and the offline course tables: what the app stores on the device to work without a connection.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    /**
     * Every table call takes this application context, so all tests in the class work against the
     * same app's storage.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cachedAnswerComesBackUnderItsUrlWithItsEnvelope() {
        String url = "https://lms.example/index.php?route=course/course/serviceCategoryList";
        CacheJsonTable.insert(context, url,
                "{\"success\":true,\"message\":\"ok\",\"data\":{\"required_course_count\":4},\"error_code\":0}");
        // A second answer stored under the same URL: the read below returns this one, so the cache
        // keeps the latest answer per URL, not the first.
        CacheJsonTable.insert(context, url,
                "{\"success\":false,\"message\":\"expired\",\"data\":null,\"error_code\":2}");

        JsonResultModel result = CacheJsonTable.getJsonResult(context, url);
        assertFalse(result.isSuccessful());
        assertEquals("expired", result.getMessage());
        // The stored error_code of 2 reads back equal to JsonResultModel.NOT_LOGGED_IN.
        assertEquals(Integer.valueOf(JsonResultModel.NOT_LOGGED_IN), result.getErrorCode());
        assertTrue(CacheJsonTable.isJsonExist(context, url));
        // Lookup is by the exact URL: the same URL with one more query parameter finds nothing and
        // gives null.
        assertNull(CacheJsonTable.getJsonResult(context, url + "&page=2"));

        // deleteAll empties the whole cache, so a URL stored moments before no longer exists.
        CacheJsonTable.deleteAll(context);
        assertFalse(CacheJsonTable.isJsonExist(context, url));
    }

    @Test
    public void answerWithoutErrorCodeReadsAsZero() {
        String url = "https://lms.example/index.php?route=common/home/serviceDashBoard";
        // The answer has no error_code field; the read below gets zero rather than null, and the
        // data stays usable as a two-element JSON array.
        CacheJsonTable.insert(context, url, "{\"success\":true,\"data\":[1,2]}");
        JsonResultModel result = CacheJsonTable.getJsonResult(context, url);
        assertEquals(Integer.valueOf(0), result.getErrorCode());
        assertEquals(2, result.getData().getAsJsonArray().size());
    }

    @Test
    public void offlineCourseRowIsStoredUpdatedAndDeleted() {
        CourseDBModel course = new CourseDBModel();
        course.setCourseId(7);
        course.setCourseName("Engine fire");
        course.setCompletedPage(2);
        course.setIsSynchronized(true);
        CourseInfoTable.insert(context, course);

        course.setCompletedPage(5);
        course.setIsSynchronized(false);
        // update is keyed by course id and overwrites the stored page and sync flag of the row
        // inserted above.
        CourseInfoTable.update(context, course);

        CourseDBModel stored = CourseInfoTable.getCourseData(context, 7);
        assertEquals("Engine fire", stored.getCourseName());
        assertEquals(Integer.valueOf(5), stored.getCompletedPage());
        // checkCourseIsSynced takes the id before the context, unlike the other table calls.
        assertFalse(CourseInfoTable.checkCourseIsSynced(7, context));

        CourseInfoTable.delete(context, 7);
        assertFalse(CourseInfoTable.checkCourseExists(context, 7));
    }

    @Test
    public void scormValueIsReplacedAndMarksTheCourseUnsynced() {
        CourseDBModel course = new CourseDBModel();
        course.setCourseId(9);
        course.setIsSynchronized(true);
        // The row starts synchronised, so the final assertion shows that the SCORM write, not the
        // insert, cleared the flag.
        CourseInfoTable.insert(context, course);

        OfflineScormModel value = new OfflineScormModel();
        value.setCourseId(9);
        value.setKey("cmi.core.lesson_location");
        value.setVal("page-1");
        value.setSynced(true);
        // No value exists yet for course 9 and this key, so update stores a new one.
        ScormInfoTable.update(context, value);
        assertTrue(ScormInfoTable.checkScormCourseSynced(context, 9));

        value.setVal("page-3");
        value.setSynced(false);
        // Same course and key again: the stored value is replaced, not added, as the
        // single-element list below shows.
        ScormInfoTable.update(context, value);

        List<OfflineScormModel> values = ScormInfoTable.getCourseScormValues(context, 9);
        assertEquals(1, values.size());
        assertEquals("page-3", values.get(0).getVal());
        assertFalse(ScormInfoTable.checkScormCourseSynced(context, 9));
        // Writing an unsynced SCORM value also marks the owning course row as unsynced.
        assertFalse(CourseInfoTable.checkCourseIsSynced(9, context));
    }
}
