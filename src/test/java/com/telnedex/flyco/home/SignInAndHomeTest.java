/*
 * Covers the app's start with sign-in, the home dashboard and its badges, the drawer, rotation, an
 * offline start and recovery from a lost session. Expected counts are derived from the test
 * server's own data, such as courses per category type, unread documents per user and list sizes,
 * so the assertions follow the seeded data rather than fixed numbers. Badges are read by
 * reflection from the text field of a TextDrawable set as a view's right compound drawable. Home's
 * sections load through separate requests, so many steps first wait until each route has been
 * called a given number of times, which keeps later actions from racing earlier answers.
 */
package com.telnedex.flyco.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;
import com.telnedex.flyco.account.AccountActivity;
import com.telnedex.flyco.account.PasswordPolicyInstance;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.common.HtmlViewActivity;
import com.telnedex.flyco.course.detail.CourseDetailActivity;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.login.LoginDialogFragment;
import com.telnedex.flyco.preferences.FlycoPreferences;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.tms.trainings.TrainingsActivity;
import com.telnedex.flyco.view.TextDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.CookieManager;

/**
 * Sign-in, the home screen, its drawer, offline use and an expired session, from the training app's start.
 */
public class SignInAndHomeTest extends StandInTest {

    @Test
    public void startShowsSignInAndSignInBuildsHome() {
        HomeActivity home = startTrainingApp();
        // The start shows the update dialog under the alert tag before anything else is checked.
        waitFor("the version dialog", () -> dialog(home, AlertDialogFragment.TAG) != null);
        assertEquals("Version 5.3.0 is available. Update now?", message(dialog(home, AlertDialogFragment.TAG)));
        // The form is used only after the company list holds its one company and the password
        // policy has arrived, so the checks below run against the loaded policy.
        waitFor("the company list and the password policy", () -> companies(home).getAdapter() != null && companies(home).getAdapter().getItemCount() == 1
                && PasswordPolicyInstance.getInstance().passwordPolicyModel != null);
        View form = dialog(home, LoginDialogFragment.TAG).getView();
        assertEquals(1, server.requestsTo("login/login/serviceGetPasswordPolicyRegex").size());

        // An empty password is refused with a local toast taken from the app's resources.
        submit(form, "pilot.one", "");
        assertEquals(text(R.string.emptyFieldWarningLogin), lastToast());
        submit(form, "pilot one", "Pilot#2024");
        assertEquals("The user name must not contain spaces.\n", lastToast());
        submit(form, "pilot.one", "wrong#Pass1");
        // A wrong password needs the server's answer, so the test polls for the refusal toast; the
        // sign-in dialog must still be open after it.
        waitFor("the server's refusal", () -> "The user name or password is wrong.".equals(lastToast()));
        assertNotNull(dialog(home, LoginDialogFragment.TAG));

        submit(form, "pilot.one", "Pilot#2024");
        // The sign-in dialog must be gone and the timeline must hold two entries; timelineRows
        // excludes the layout's first child.
        waitFor("the home screen", () -> dialog(home, LoginDialogFragment.TAG) == null && timelineRows(home) == 2);
        // The dashboard and the unread documents come by requests of their own; both documents
        // badges, the tile's and the drawer's, show the count when it comes.
        String unread = String.valueOf(unreadDocuments("1"));
        waitFor("the dashboard and the documents badges", () -> "12".equals(textOf(home, R.id.completedCourseCount))
                && unread.equals(badge(home, R.id.homeDocuments)) && unread.equals(badge(home, R.id.navDocument)));
        assertEquals("Ayla Demir", textOf(home, R.id.userName));
        assertEquals("Captain - A320", textOf(home, R.id.userInfo));
        assertEquals("215", textOf(home, R.id.solvedQuestionCount));
        // Each course is counted under the type of its category, so the required and self-study
        // tiles each show their own share of the courses.
        assertEquals(String.valueOf(courses("required")), badge(home, R.id.homeRequiredCourse));
        assertEquals(String.valueOf(courses("selfstudy")), badge(home, R.id.homeSelfStudyCourse));
        assertEquals(String.valueOf(size("system_exams")), badge(home, R.id.homeSystemExam));
        assertEquals(String.valueOf(size("live_courses")), badge(home, R.id.liveCourses));
        // Nothing has been downloaded yet, so the offline tile reads zero.
        assertEquals("0", badge(home, R.id.homeOfflineCourse));

        LinearLayout timeline = home.findViewById(R.id.timelineLayout);
        // Child 0 of the timeline layout is not an entry, so child 1 is the first entry and child
        // 2 the second, which opens course 102.
        assertEquals("Engine Fire Procedures", ((TextView) timeline.getChildAt(1).findViewById(R.id.timelineTitle)).getText().toString());
        timeline.getChildAt(2).findViewById(R.id.timelineContainer).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, detail.getIntExtra(CourseDetailActivity.COURSE_DETAIL_ID, 0));

        // Refresh from the toolbar loads the list again.
        home.getToolbar().getMenu().performIdentifierAction(R.id.refresh, 0);
        // A second category-list request marks the refresh; the documents badge must show the same
        // count after it.
        waitFor("the refreshed home", () -> server.requestsTo("course/course/serviceCategoryList").size() == 2
                && unread.equals(badge(home, R.id.homeDocuments)));
        // Push token registered for the user (job 11).
        waitFor("the device", () -> server.data().has("devices") && server.list("devices").size() > 0);
        JsonObject device = server.list("devices").get(0).getAsJsonObject();
        assertEquals("1", device.get("user_id").getAsString());
        // A length over ten only checks that a real token was stored for the user.
        assertTrue(device.get("fcm_token").getAsString().length() > 10);
    }

    @Test
    public void drawerOpensEachScreen() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        assertEquals(text(R.string.app_version) + " 5.2.4", textOf(home, R.id.navVersion));
        ViewGroup menu = home.findViewById(R.id.navigationContainer);
        java.util.Set<String> screens = new java.util.HashSet<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View entry = menu.getChildAt(i);
            int id = entry.getId();
            // Logout, how-to-use and the version label are skipped, as are children that are not
            // TextViews; every remaining entry must start an activity right away, and the message
            // names the entry that did not.
            if (id == R.id.navLogout || id == R.id.navHowToUse || id == R.id.navVersion || !(entry instanceof TextView)) {
                continue;
            }
            entry.performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertNotNull(entry.getResources().getResourceEntryName(id), started);
            screens.add(started.getComponent().getClassName());
        }
        // Targets are gathered in a set, so entries that open the same screen count once; eighteen
        // distinct screens are expected.
        assertEquals(18, screens.size());
        assertTrue(screens.contains(TrainingsActivity.class.getName()));

        home.findViewById(R.id.navHowToUse).performClick();
        // The how-to-use page starts only after an answer arrives, hence the wait before following
        // it.
        waitFor("the how-to-use page", () -> shadowOf(home).peekNextStartedActivity() != null);
        HtmlViewActivity page = follow(home);
        assertEquals("How to use", page.getToolbar().getTitle().toString());
        // The page is given to the WebView as data with a base URL rather than loaded from a URL.
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("study its slides"));

        // The header opens the account screen, whose drawer keeps the training-record entries for a TMS company.
        home.findViewById(R.id.userFragmentContainer).performClick();
        AccountActivity account = follow(home);
        assertEquals(View.VISIBLE, account.findViewById(R.id.navTrainings).getVisibility());
    }

    @Test
    public void aRotatedHomeRefreshesItsSectionsWithoutDoublingThem() {
        HomeActivity first = signIn("pilot.one", "Pilot#2024");
        // The app is opened again with the account signed in, and the device is turned.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, first.getIntent()).setup();
        // The second category-list request comes from this new home; it must have built four
        // sections and two timeline entries before the device is turned.
        waitFor("the home screen", () -> server.requestsTo("course/course/serviceCategoryList").size() == 2 && sections(home.get()) == 4
                && timelineRows(home.get()) == 2);
        home.recreate();
        // Recreation restores the same four sections instead of adding a second set to the
        // container.
        assertEquals(4, sections(home.get()));

        // The timeline fragment is kept so the refresh can be shown to have replaced it with a new
        // one.
        Fragment timeline = home.get().getSupportFragmentManager().findFragmentByTag(HomeTimelineFragment.TAG);
        home.get().getToolbar().getMenu().performIdentifierAction(R.id.refresh, 0);
        waitFor("the refreshed home", () -> server.requestsTo("course/course/serviceCategoryList").size() == 3
                && home.get().getSupportFragmentManager().findFragmentByTag(HomeTimelineFragment.TAG) != timeline
                && timelineRows(home.get()) == 2);
        assertEquals(4, sections(home.get()));
        assertEquals("Ayla Demir", textOf(home.get(), R.id.userName));
    }

    /** The sections Home holds in its container, shown or not. */
    private static int sections(HomeActivity home) {
        int count = 0;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Every fragment placed in the container counts, whether shown or hidden.
            count += fragment.getId() == R.id.containerView ? 1 : 0;
        }
        return count;
    }

    @Test
    public void offlineHomeBuildsFromTheCache() {
        HomeActivity online = signIn("pilot.one", "Pilot#2024");
        // Home's own answers fill the cache that the offline start reads; all are in first.
        waitFor("the online home", () -> homeRequests(1) && timelineRows(online) == 2
                && "340".equals(textOf(online, R.id.watchedSlideCount))
                && String.valueOf(unreadDocuments("1")).equals(badge(online, R.id.homeDocuments))
                && !server.requestsTo("/files/profile_default.png").isEmpty() && !server.requestsTo("/files/logo_sky.png").isEmpty());
        // The request count taken here must not grow during the offline start, which the last line
        // checks.
        int answered = server.requests.size();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The app is closed and started again: nothing in memory, the account stored.
        UserAccountInstance.setUser(null);
        PasswordPolicyInstance.passwordPolicyInstance = null;

        HomeActivity home = startTrainingApp();
        waitFor("the cached home", () -> timelineRows(home) == 2);
        assertEquals("Ayla Demir", textOf(home, R.id.userName));
        assertEquals("340", textOf(home, R.id.watchedSlideCount));
        assertEquals(String.valueOf(courses("required")), badge(home, R.id.homeRequiredCourse));

        home.findViewById(R.id.navHowToUse).performClick();
        // Offline, the how-to-use page and the documents screen each show a toast and start
        // nothing.
        assertEquals(text(R.string.content_not_available_offline), lastToast());
        home.findViewById(R.id.navDocument).performClick();
        assertEquals(text(R.string.need_internet), lastToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(answered, server.requests.size());
    }

    @Test
    public void expiredSessionSignsInAgainAndRunsTheRequestAgain() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        // Requests still on their way when the session is lost would ask for a sign-in of their own.
        waitFor("Home's requests", () -> homeRequests(1));
        // With the account stored, the app signs in again by itself.
        ((CookieManager) MobiREST.getClient().getCookieHandler()).getCookieStore().removeAll();
        home.getToolbar().getMenu().performIdentifierAction(R.id.refresh, 0);
        // The stored account signs in by itself once, and the category list is requested again,
        // its third time.
        waitFor("the list after the automatic sign-in", () -> server.requestsTo("login/login/ws_client_login").size() == 1
                && server.requestsTo("course/course/serviceCategoryList").size() == 3);

        // Without a stored account, the sign-in dialog opens and the request runs once the user signed in.
        waitFor("Home's requests", () -> homeRequests(2));
        ((CookieManager) MobiREST.getClient().getCookieHandler()).getCookieStore().removeAll();
        // Without a stored account the app cannot sign in by itself and must ask the user.
        FlycoPreferences.setUserAccount(null);
        home.getToolbar().getMenu().performIdentifierAction(R.id.refresh, 0);
        waitFor("the sign-in dialog", () -> dialog(home, LoginDialogFragment.TAG) != null && dialog(home, LoginDialogFragment.TAG).getView() != null);
        // The fourth category-list request is the one refused while the dialog waits for the user.
        assertEquals(4, server.requestsTo("course/course/serviceCategoryList").size());
        ShadowToast.reset();
        submit(dialog(home, LoginDialogFragment.TAG).getView(), "pilot.one", "Pilot#2024");
        // After the sign-in that request runs again as the fifth, and the dialog closes.
        waitFor("the list after the sign-in", () -> server.requestsTo("course/course/serviceCategoryList").size() == 5
                && dialog(home, LoginDialogFragment.TAG) == null);
        // The repeated request must carry the signed-in user.
        assertNotNull(server.requestsTo("course/course/serviceCategoryList").get(4).user());
    }

    /** Whether Home's requests after a category list and the device's after a sign-in were each sent the given times. */
    private boolean homeRequests(int times) {
        // Each of these routes must have been called exactly the given number of times; the first
        // one off returns false.
        for (String route : new String[]{"common/home/serviceDashBoard", "common/home/serviceTimeLine",
                "information/content/serviceUnreadDocumentCount", "device/device/serviceRefreshDevice"}) {
            if (server.requestsTo(route).size() != times) {
                return false;
            }
        }
        return true;
    }

    private static void submit(View form, String userName, String password) {
        ((EditText) form.findViewById(R.id.username)).setText(userName);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.submit).performClick();
    }

    private static androidx.recyclerview.widget.RecyclerView companies(HomeActivity home) {
        return dialog(home, LoginDialogFragment.TAG).getView().findViewById(R.id.companiesRecyclerView);
    }

    static String message(androidx.fragment.app.DialogFragment dialog) {
        return ((TextView) dialog.getView().findViewById(R.id.message)).getText().toString();
    }

    static String textOf(android.app.Activity activity, int id) {
        View view = activity.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static int timelineRows(HomeActivity home) {
        LinearLayout timeline = home.findViewById(R.id.timelineLayout);
        // A missing layout gives -1, and the layout's first child is not an entry, so it is
        // subtracted.
        return timeline == null ? -1 : timeline.getChildCount() - 1;
    }

    /** The text of the badge a tile or drawer entry carries in its right compound drawable, or null. */
    public static String badge(HomeActivity home, int id) {
        try {
            Field text = TextDrawable.class.getDeclaredField("text");
            text.setAccessible(true);
            // getCompoundDrawables returns the left, top, right and bottom drawables in that
            // order, so index 2 is the right one.
            Object drawable = ((TextView) home.findViewById(id)).getCompoundDrawables()[2];
            // Any other drawable, or none, yields null rather than a badge text.
            return drawable instanceof TextDrawable ? (String) text.get(drawable) : null;
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test instead of reading as no badge.
            throw new AssertionError(e);
        }
    }

    private int size(String list) {
        // A list the server's data does not hold counts as zero.
        return server.data().has(list) ? server.list(list).size() : 0;
    }

    private int courses(String type) {
        int count = 0;
        for (JsonElement course : server.list("courses")) {
            String category = course.getAsJsonObject().get("category_id").getAsString();
            // Each course's category is looked up in the server's categories and its type compared
            // with the one asked for.
            count += type.equals(server.find("categories", "category_id", category).get("category_type").getAsString()) ? 1 : 0;
        }
        return count;
    }

    private int unreadDocuments(String userId) {
        int count = 0;
        for (JsonElement document : server.list("documents")) {
            // The id is matched with its quotes, so for user "1" a read_by of ["11"] still counts
            // the document as unread, while ["1","3"] counts it as read.
            count += document.getAsJsonObject().getAsJsonArray("read_by").toString().contains("\"" + userId + "\"") ? 0 : 1;
        }
        return count;
    }
}
