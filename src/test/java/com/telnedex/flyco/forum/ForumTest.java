/*
 * Drives the forum screens through their UI and checks both what the lists show and which requests
 * reached the test server. Each test signs in, opens the forum from the drawer, taps list rows and
 * follows the activities those taps start. The helpers read rows by view ids, tap rows through the
 * list's adapter, fill and send the create form, and fetch the thread page with the WebView's own
 * cookies, so the page the server renders for that session can be checked. Every list answer
 * arrives asynchronously, so each tap is followed by a waitFor that polls until the new rows are
 * shown.
 */
package com.telnedex.flyco.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;
import com.telnedex.flyco.home.HomeActivity;
import com.telnedex.flyco.service.MobiServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum from its drawer entry: categories, sub-categories, topics, a thread, a new topic and a reply.
 */
public class ForumTest extends StandInTest {

    @Test
    public void categoriesLeadThroughSubCategoriesAndTopicsToTheThread() throws Exception {
        ActivityController<ForumActivity> forum = openForum(signIn("pilot.one", "Pilot#2024"));
        ForumActivity activity = forum.get();
        // Each row joins its title, description and date with "|", and the list's toString wraps
        // the rows in brackets, so two categories give one bracketed string with a comma between
        // the rows.
        assertEquals("[Flight Operations|Procedures and daily operations|2024-01-10, Training|Courses, exams and checks|2024-01-12]",
                rows(activity, R.id.category_title, R.id.category_description, R.id.category_date_added));

        tap(activity, 0);
        // Tapping a category replaces the list's content only after a second category request
        // answers, so the test polls for a sub-category row before checking the toolbar.
        waitFor("the sub-categories", () -> rows(activity, R.id.category_title).contains("Weather"));
        assertEquals("Flight Operations", activity.getToolbar().getTitle().toString());
        assertEquals("[Standard Procedures, Weather]", rows(activity, R.id.category_title));
        // Index 1 is the second category-list request, the one the tap sent; the first loaded the
        // top level and carries no parent. It must name the tapped row's id.
        assertEquals("1", server.requestsTo("forum/category/serviceForumCategoryList").get(1).param("parent_category_id"));

        tap(activity, 0);
        waitFor("the topics", () -> rows(activity, R.id.list_title).contains("Checklist"));
        assertEquals("Standard Procedures", activity.getToolbar().getTitle().toString());
        assertEquals("[Flap setting for short runways|Emre Kaya|2024-04-02 09:30, Checklist order after de-icing|Ayla Demir|2024-04-05 11:00]",
                rows(activity, R.id.list_title, R.id.list_added_by, R.id.list_date_added));

        tap(activity, 0);
        // follow builds the activity the forum started, which here is the thread screen for the
        // tapped topic.
        ForumDetailActivity thread = follow(activity);
        String url = shadowOf((WebView) thread.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(MobiServices.BASE_PATH + "forum/forum/mobileDetail&forum_id=21", url);
        // The thread page is only served signed in, so the session that the forum list request
        // used must also be among the WebView's cookies for the detail URL.
        String session = server.requestsTo("forum/forum/serviceForumList").get(0).sessionId();
        assertTrue(cookie(url).contains("lms_session=" + session));
        // The page is fetched here with those cookies, and both the topic's question and its reply
        // must be in it.
        String page = page(url);
        assertTrue(page, page.contains("Which flap setting do you use on short wet runways?") && page.contains("Flaps 3 as the SOP says."));
    }

    @Test
    public void aTopicAndAReplyAreSentAfterTheEmptyFieldsAreRefused() throws Exception {
        ActivityController<ForumActivity> forum = openForum(signIn("pilot.one", "Pilot#2024"));
        ForumActivity activity = forum.get();
        tap(activity, 0);
        waitFor("the sub-categories", () -> rows(activity, R.id.category_title).contains("Weather"));
        tap(activity, 1);
        // An empty sub-category shows the empty-list text rather than rows, so the test waits for
        // that text instead of a row.
        waitFor("the empty topic list", () -> text(R.string.forum_reply_empty).equals(
                ((TextView) activity.findViewById(R.id.forumEmptyText)).getText().toString()));

        activity.getToolbar().getMenu().performIdentifierAction(R.id.forum_add_icon, 0);
        // The forum is paused and stopped while the create screen is on top, as it would be on a
        // device; restarting it later is what makes it load the topics again.
        forum.pause().stop();
        ForumCreateContentActivity create = follow(activity);
        assertEquals(text(R.string.create_topic), create.getToolbar().getTitle().toString());
        // With neither title nor description nothing is sent and the title field carries an error.
        assertNull(send(create, null, null));
        assertTrue(((EditText) create.findViewById(R.id.forumContentTitle)).getError() != null);
        assertEquals("Your topic has been created.", send(create, "De-icing fluid holdover", "Which table do you use for type IV fluid?"));
        // Resuming the forum reloads its topics, so the newly created one must appear.
        forum.restart().start().resume();
        waitFor("the new topic", () -> rows(activity, R.id.list_title).contains("De-icing fluid holdover"));
        // The topic is sent with the id of the sub-category tapped at position 1, expected here as
        // 4.
        assertEquals("4", server.requestsTo("forum/forum/serviceSend").get(0).param("forum_category_id"));

        tap(activity, 0);
        ForumDetailActivity thread = follow(activity);
        WebView webView = thread.findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The greedy leading .* makes this keep the value of the last single-quoted href in the
        // page; if the page had no such href, the whole page would be returned unchanged.
        String link = page(url).replaceAll("(?s).*href='([^']*)'.*", "$1");
        // A thread URL with a broken forum id is left to the WebView (false) and starts nothing,
        // while the page's reply link is taken over (true) and starts the reply screen.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url.replace("forum_id=", "forum_id=x")));
        assertNull(shadowOf(thread).getNextStartedActivity());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        // peek leaves the intent queued so follow can still build the reply screen, and the same
        // intent is needed to hand the result back to the thread.
        Intent replyIntent = shadowOf(thread).peekNextStartedActivity();
        ForumCreateContentActivity reply = follow(thread);
        assertEquals(text(R.string.reply), reply.getToolbar().getTitle().toString());
        // The reply form has no title to fill; an empty description is refused on its own.
        assertNull(send(reply, null, null));
        assertEquals("Your reply has been sent.", send(reply, null, "The type IV table in the winter manual."));
        // The reply must point at the first post of the new topic as stored in the server's data.
        assertEquals(String.valueOf(server.find("forums", "title", "De-icing fluid holdover").getAsJsonArray("posts")
                .get(0).getAsJsonObject().get("post_id").getAsString()), server.requestsTo("forum/forum/serviceSend").get(1).param("reply_to_id"));
        // Handing back RESULT_OK makes the thread reload its WebView exactly once, after which the
        // page holds the new reply.
        shadowOf(thread).receiveResult(replyIntent, Activity.RESULT_OK, null);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertTrue(page(url).contains("The type IV table in the winter manual."));
    }

    @Test
    public void theForumTurnedBeforeTheCategoriesCameShowsThem() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        home.findViewById(R.id.navForum).performClick();
        // The device is turned while the categories are still on their way.
        ActivityController<ForumActivity> forum = Robolectric.buildActivity(ForumActivity.class, shadowOf(home).getNextStartedActivity())
                .create().start().postCreate(null).resume();
        // The answer requested by the first instance must still fill the recreated one;
        // forum.get() returns the new instance on each poll.
        forum.recreate();
        waitFor("the categories", () -> rows(forum.get(), R.id.category_title).contains("Training"));
    }

    private ActivityController<ForumActivity> openForum(HomeActivity home) {
        home.findViewById(R.id.navForum).performClick();
        // setup runs create through to a visible, resumed activity, and the wait below ensures the
        // top-level categories are shown before any tap.
        ActivityController<ForumActivity> forum = Robolectric.buildActivity(ForumActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        waitFor("the categories", () -> rows(forum.get(), R.id.category_title).contains("Training"));
        return forum;
    }

    /** Fills the form, taps send and returns the toast once the screen has finished, or null when nothing was sent. */
    private String send(ForumCreateContentActivity create, String title, String description) {
        // The count before sending lets the refusal path prove that no further request was made.
        int sent = server.requestsTo("forum/forum/serviceSend").size();
        if (title != null) {
            ((EditText) create.findViewById(R.id.forumContentTitle)).setText(title);
        }
        ((EditText) create.findViewById(R.id.forumContentDescription)).setText(description);
        create.findViewById(R.id.forumSendButton).performClick();
        // A null description is the refusal path whatever the title is; settle lets any request
        // that would have been sent go out before the count is compared.
        if (description == null) {
            settle();
            assertEquals(sent, server.requestsTo("forum/forum/serviceSend").size());
            assertTrue(((EditText) create.findViewById(R.id.forumContentDescription)).getError() != null);
            return null;
        }
        // The screen finishes only once the server accepted the content, so the result code and
        // the toast are read after it has finished.
        waitFor("the screen to finish", create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        return lastToast();
    }

    /** The thread page as the WebView would get it: with the cookies the WebView carries for its URL. */
    private String page(String url) throws Exception {
        // The WebView URL's host is swapped for the test server's base by keeping everything from
        // "/index.php" on; a URL without that part would make substring fail.
        Request request = new Request.Builder().url(server.base() + url.substring(url.indexOf("/index.php")))
                .header("Cookie", cookie(url)).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** The cookies the WebView carries for the URL. */
    private static String cookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    private static void tap(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.forumListView);
        // A fresh row view is built with no recycled view, and the position doubles as the row id
        // passed to the click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /** The shown list's rows, each as its texts joined by "|". */
    private static String rows(Activity activity, int... ids) {
        ListView list = activity.findViewById(R.id.forumListView);
        List<String> rows = new ArrayList<>();
        // A screen without the list gives an empty list, which prints as "[]".
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                // The separator goes only between texts, so ids for title and author give
                // "title|author" with no leading "|".
                text.append(text.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(text.toString());
        }
        return rows.toString();
    }
}
