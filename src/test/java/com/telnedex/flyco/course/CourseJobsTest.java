/*
 * Walks the course screens from a signed-in Home: the category list from a tile or the drawer, the
 * course rows it swaps in, search, and the course screen's tabs. Each step clicks a view, takes
 * the started intent with follow and waits for the data to load. The static helpers are shared
 * with CourseInfoActionsTest. The tests check row texts, counts and request parameters against the
 * server's fixture courses, and how the screens behave after rotation and without a connection.
 */
package com.telnedex.flyco.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;
import com.telnedex.flyco.course.category.CourseCategoryActivity;
import com.telnedex.flyco.course.detail.CourseDetailActivity;
import com.telnedex.flyco.course.detail.CourseDetailViewPagerFragment;
import com.telnedex.flyco.course.search.CourseSearchActivity;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import pl.polidea.treeview.TreeViewList;

/**
 * The course jobs from the app's start: categories, course list, search and the course's tabs.
 */
public class CourseJobsTest extends StandInTest {

    /** Opens the category screen from a home tile (or drawer item) of the signed-in Home. */
    static CourseCategoryActivity categories(HomeActivity home, int viewId) {
        // The next started intent is turned into the running category activity before the wait.
        home.findViewById(viewId).performClick();
        CourseCategoryActivity activity = follow(home);
        settle();
        return activity;
    }

    /**
     * The category and search screens share this list id, so one lookup serves both.
     */
    static ListView list(Activity activity) {
        return activity.findViewById(R.id.listView);
    }

    /** Taps the list row whose adapter item's toString or course name holds the text. */
    static void tapRow(ListView listView, String text) {
        // The first row whose text contains the given text wins: course name, then category name,
        // then the item's toString.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            String name = item instanceof com.telnedex.flyco.model.CourseModel ? ((com.telnedex.flyco.model.CourseModel) item).getCourseName()
                    : item instanceof com.telnedex.flyco.model.CourseCategoryModel ? ((com.telnedex.flyco.model.CourseCategoryModel) item).getCategoryName() : String.valueOf(item);
            if (name.contains(text)) {
                // The row view is built fresh from the adapter, and the position also serves as
                // the item id.
                listView.performItemClick(listView.getAdapter().getView(i, null, listView), i, i);
                settle();
                return;
            }
        }
        // No matching row fails the test with the text that was looked for.
        throw new AssertionError("no row " + text);
    }

    /**
     * Builds a fresh row view with no view to reuse and reads one TextView from it.
     */
    static String rowText(ListView listView, int position, int viewId) {
        return ((TextView) listView.getAdapter().getView(position, null, listView).findViewById(viewId)).getText().toString();
    }

    static String alertMessage(FragmentActivity activity) {
        AlertDialogFragment alert = (AlertDialogFragment) dialog(activity, AlertDialogFragment.TAG);
        // Fails with a message when no alert is shown, instead of throwing a null pointer.
        assertNotNull("an alert is shown", alert);
        return ((TextView) alert.getView().findViewById(R.id.message)).getText().toString();
    }

    /** From the start: required or self-study tile, the category, the course's row; the course screen with its tabs. */
    static CourseDetailActivity openCourse(HomeActivity home, boolean required, String category, String course) {
        // Required picks the required tile; otherwise the self-study tile is used.
        CourseCategoryActivity categories = categories(home, required ? R.id.homeRequiredCourse : R.id.homeSelfStudyCourse);
        tapRow(list(categories), category);
        // The category tap swaps course rows into the same list, so the course is tapped only once
        // they have loaded.
        waitFor("the course list", () -> list(categories).getAdapter().getCount() > 0);
        tapRow(list(categories), course);
        CourseDetailActivity detail = follow(categories);
        // Both the pager and the course name must exist, since the tabs are built after the course
        // loads.
        waitFor("the course tabs", () -> detail.findViewById(R.id.courseDetailViewPager) != null
                && detail.findViewById(R.id.courseName) != null);
        return detail;
    }

    /** Taps the category screen's search item in its toolbar menu. */
    static void searchMenu(CourseCategoryActivity categories) {
        Toolbar toolbar = categories.findViewById(R.id.toolbar);
        // Assumes the toolbar's first menu item is search and runs it by id with no flags.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
    }

    /**
     * Reads the pager adapter's page titles in order.
     */
    static CharSequence[] tabs(Activity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        CharSequence[] titles = new CharSequence[pager.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = pager.getAdapter().getPageTitle(i);
        }
        return titles;
    }

    @Test
    public void categoriesFromHomeTileAndDrawerWithCounts() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        CourseCategoryActivity required = categories(home, R.id.homeRequiredCourse);
        assertEquals(text(R.string.required_courses), ((Toolbar) required.findViewById(R.id.toolbar)).getTitle().toString());
        // The required tile shows one category, whose count is its 4 required courses.
        assertEquals(1, list(required).getAdapter().getCount());
        com.telnedex.flyco.model.CourseCategoryModel emergency = (com.telnedex.flyco.model.CourseCategoryModel) list(required).getAdapter().getItem(0);
        assertEquals("Emergency Procedures", emergency.getCategoryName());
        assertEquals(4, emergency.getNumOfRequiredCourses().intValue());

        // The drawer item opens the same category screen under the self-study title.
        CourseCategoryActivity selfStudy = categories(home, R.id.navSelfStudyCourse);
        assertEquals(text(R.string.self_study_courses), ((Toolbar) selfStudy.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Human Factors", rowText(list(selfStudy), 0, R.id.courseCategory));
        tapRow(list(selfStudy), "Human Factors");
        // The tap replaces the category rows with 4 courses in the same screen and sets the
        // toolbar title to the category.
        waitFor("the course list", () -> list(selfStudy).getAdapter().getCount() == 4);
        assertEquals("Human Factors", ((Toolbar) selfStudy.findViewById(R.id.toolbar)).getTitle().toString());
        // The course list request names the tapped category, with id 2.
        assertEquals("2", server.requestsTo("course/course/serviceCourseList").get(0).param("category_id"));
    }

    @Test
    public void courseListShowsProgressExpiryAttemptsAndWarns() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        CourseCategoryActivity required = categories(home, R.id.homeRequiredCourse);
        tapRow(list(required), "Emergency");
        ListView rows = list(required);
        waitFor("the course list", () -> rows.getAdapter().getCount() == 4);
        assertEquals("Engine Fire Procedures", rowText(rows, 0, R.id.courseName));
        // The row shows the expiry value from the course's data.
        assertEquals("2027-06-30", rowText(rows, 0, R.id.licenceExpiry));
        // Attempts read as the exam label plus used/max, here 1 of 3.
        assertEquals(text(R.string.exam) + " 1/3", rowText(rows, 0, R.id.numberOfAttempts));
        // The progress bar shows 25 for this course.
        assertEquals(25, ((android.widget.ProgressBar) rows.getAdapter().getView(0, null, rows).findViewById(R.id.progress)).getProgress());

        tapRow(rows, "Dangerous Goods");
        // A course with no attempts left shows an alert and starts no activity.
        assertEquals(text(R.string.alertWarningNumOfAttemps), alertMessage(required));
        assertNull(shadowOf(required).getNextStartedActivity());

        CourseCategoryActivity selfStudy = categories(home, R.id.homeSelfStudyCourse);
        tapRow(list(selfStudy), "Human Factors");
        waitFor("the course list", () -> list(selfStudy).getAdapter().getCount() == 4);
        // An expired course shows the expired label, and a self-study course without an exam shows
        // the self-study label.
        assertEquals(text(R.string.expiredCourse), rowText(list(selfStudy), 1, R.id.numberOfAttempts));
        assertEquals(text(R.string.selfStudy), rowText(list(selfStudy), 0, R.id.numberOfAttempts));
        tapRow(list(selfStudy), "Fatigue Risk");
        // Tapping an expired course shows an alert in place of opening it.
        assertEquals(text(R.string.expiredCourseClick), alertMessage(selfStudy));
        tapRow(list(selfStudy), "Crew Resource");
        Intent next = shadowOf(selfStudy).getNextStartedActivity();
        // An open course starts the detail screen with its id, 201, in COURSE_DETAIL_ID.
        assertEquals(201, next.getIntExtra(CourseDetailActivity.COURSE_DETAIL_ID, 0));
    }

    @Test
    public void searchFiltersByNameAndOpensCourse() {
        // A course that stands in a required and in a self-study category is listed once.
        JsonObject twice = server.find("courses", "course_id", "102").deepCopy();
        twice.addProperty("category_id", "2");
        server.list("courses").add(twice);
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        CourseCategoryActivity categories = categories(home, R.id.homeRequiredCourse);
        searchMenu(categories);
        CourseSearchActivity search = follow(categories);
        settle();
        // Turned, the category screen keeps its search item.
        ActivityController<CourseCategoryActivity> turned = Robolectric.buildActivity(CourseCategoryActivity.class, categories.getIntent()).setup();
        turned.recreate();
        assertEquals(1, ((Toolbar) turned.get().findViewById(R.id.toolbar)).getMenu().size());
        searchMenu(turned.get());
        assertEquals(CourseSearchActivity.class.getName(), shadowOf(turned.get()).getNextStartedActivity().getComponent().getClassName());
        ListView rows = list(search);
        // 8 rows in all, so the duplicated course is counted once.
        assertEquals(8, rows.getAdapter().getCount());
        ((SearchView) search.findViewById(R.id.courseSearchView)).setQuery("RE", false);
        // The filter is a case-insensitive name match: "RE" leaves 5, and lowercase "fatigue"
        // finds Fatigue Risk.
        assertEquals(5, rows.getAdapter().getCount());
        ((SearchView) search.findViewById(R.id.courseSearchView)).setQuery("fatigue", false);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(text(R.string.expiredCourse), rowText(rows, 0, R.id.courseStatus));
        tapRow(rows, "Fatigue");
        // In search an expired course shows a toast, where the category list shows an alert.
        assertEquals(text(R.string.expiredCourseClick), lastToast());
        ((SearchView) search.findViewById(R.id.courseSearchView)).setQuery("goods", false);
        assertEquals(1, rows.getAdapter().getCount());
        tapRow(rows, "Dangerous");
        // Opening a course also finishes search, and the course's id 102 goes in the
        // courseDetailID extra.
        assertTrue(search.isFinishing());
        assertEquals(102, shadowOf(search).getNextStartedActivity().getIntExtra("courseDetailID", 0));
    }

    @Test
    public void courseDetailTabsFromServerAndScormDetail() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        CourseDetailActivity detail = openCourse(home, true, "Emergency", "Engine Fire");
        assertEquals("Engine Fire Procedures", ((TextView) detail.findViewById(R.id.courseName)).getText().toString());
        assertEquals("Emergency Procedures", ((TextView) detail.findViewById(R.id.courseCategory)).getText().toString());
        // The header shows 4 slides and attempts as a bare 1/3 without the exam label.
        assertEquals("4", ((TextView) detail.findViewById(R.id.totalSlides)).getText().toString());
        assertEquals("1/3", ((TextView) detail.findViewById(R.id.numberOfAttempts)).getText().toString());
        // Four tabs in fixed order: info, unit, description and activities.
        assertEquals(String.join(",", text(R.string.info), text(R.string.unit), text(R.string.description_viewpager), text(R.string.activities)),
                String.join(",", tabs(detail, R.id.courseDetailViewPager)));
        // A course that is not SCORM never asks for the offline SCORM detail.
        assertTrue(server.requestsTo("course/scorm/serviceOfflineScormDetail").isEmpty());

        CourseDetailActivity scorm = openCourse(home, true, "Emergency", "Cabin Pressure");
        // Cabin Pressure, course 103, asks for that detail, which supplies its offline start page
        // and makes Download visible.
        assertEquals("103", server.requestsTo("course/scorm/serviceOfflineScormDetail").get(0).param("course_id"));
        assertEquals("103/index.html", scorm.getCourseModel().getOfflineScormStartUrl());
        assertEquals(View.VISIBLE, scorm.findViewById(R.id.downloadButton).getVisibility());
    }

    static int units(Activity activity) {
        TreeViewList tree = activity.findViewById(R.id.mainTreeView);
        // Returns 0 while the unit tree is not built yet, so it can be polled before the Unit tab
        // exists.
        return tree == null ? 0 : tree.getAdapter().getCount();
    }

    @Test
    public void rotatedCourseScreenKeepsItsTabsAndUnits() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        CourseCategoryActivity categories = categories(home, R.id.homeRequiredCourse);
        tapRow(list(categories), "Emergency");
        waitFor("the course list", () -> list(categories).getAdapter().getCount() > 0);
        tapRow(list(categories), "Engine Fire");
        // Built from the started intent through a controller so that it can be recreated later.
        ActivityController<CourseDetailActivity> detail = Robolectric.buildActivity(CourseDetailActivity.class,
                shadowOf(categories).getNextStartedActivity()).setup();
        waitFor("the unit tree", () -> units(detail.get()) == 2);

        // Rotation without a connection: the screen reads the course from the cache again and keeps the restored tabs.
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the rotation.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        detail.recreate();
        CourseDetailActivity rotated = detail.get();
        waitFor("the course again", () -> rotated.getCourseModel() != null);
        // Loading the course from the cache must also remove the loading layout.
        assertNull("the loading layout is gone", rotated.findViewById(R.id.loadingLayout));
        settle();
        assertEquals(String.join(",", text(R.string.info), text(R.string.unit), text(R.string.description_viewpager), text(R.string.activities)),
                String.join(",", tabs(rotated, R.id.courseDetailViewPager)));
        // The rebuilt screen still shows both units from the restored state.
        assertEquals(2, units(rotated));
    }
}
