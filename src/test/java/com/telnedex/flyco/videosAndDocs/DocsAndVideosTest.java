/*
 * Drives the document and video screens end to end against the test server. A signed-in Home opens
 * each list, and tapping a row starts the PDF viewer or the web view. The server's records and
 * request log then show whether read and watched marks were sent. The third test reuses the launch
 * intents Home produces to build the list screens directly. It rotates them, then rebuilds one
 * from a saved bundle after clearing DocsAndVideosFragment's static list. Every check waits on its
 * condition instead of assuming asynchronous work has finished.
 */
package com.telnedex.flyco.videosAndDocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;
import com.telnedex.flyco.common.PdfViewActivity;
import com.telnedex.flyco.common.WebViewActivity;
import com.telnedex.flyco.exam.ExamsTest;
import com.telnedex.flyco.home.HomeActivity;
import com.telnedex.flyco.home.SignInAndHomeTest;
import com.telnedex.flyco.preferences.FlycoPreferences;
import com.telnedex.flyco.service.MobiServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Information documents and videos: read and watched state on the server, and what each opens.
 */
public class DocsAndVideosTest extends StandInTest {

    @Test
    public void documentIsMarkedReadAndOpensAsPdf() {
        // One read document's file is gone from the server.
        server.find("documents", "user_document_id", "13").addProperty("document_url", "${base}/files/withdrawn.pdf");
        // Waiting on the stored unread count ensures Home's first document answer has arrived
        // before the list opens: three documents with one already read give 2.
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        waitFor("the unread count", () -> "2".equals(FlycoPreferences.getDocumentsCount()));
        home.findViewById(R.id.homeDocuments).performClick();
        DocumentListActivity documents = follow(home);
        // rows waits for exactly three laid-out rows before any row is read.
        RecyclerView list = rows(documents, 3);
        assertEquals("Safety Bulletin 24-03", ExamsTest.row(list, 1, R.id.docsAndVideosTitleText).getText().toString());
        // The date is compared with the formatted string resource, so the check follows the app's
        // wording around the date, not a literal.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.assigned_date, "2024-03-03"),
                ExamsTest.row(list, 1, R.id.docsAndVidesTitleDateAssignedText).getText().toString());

        // a document already read opens without telling the server again
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // getNextStartedActivity takes the intent off the shadow's list, so each tap's intent is
        // read once and the next read sees only the next tap.
        Intent pdf = shadowOf(documents).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), pdf.getComponent().getClassName());
        // its viewer ends the download on the server's refusal
        assertEquals(server.base() + "/files/withdrawn.pdf", pdf.getStringExtra("pdfUrl"));
        // The viewer is built from the captured intent by hand. The wait needs both the logged
        // request and a hidden progress bar, showing the refused download ended loading instead of
        // leaving the spinner up.
        PdfViewActivity gone = Robolectric.buildActivity(PdfViewActivity.class, pdf).setup().get();
        waitFor("the refused download", () -> !server.requestsTo("/files/withdrawn.pdf").isEmpty()
                && gone.findViewById(R.id.progressBar).getVisibility() == android.view.View.GONE);
        // Tapping the unread document both starts the viewer for its file and sends the read mark
        // for user document 12.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        pdf = shadowOf(documents).getNextStartedActivity();
        assertEquals(server.base() + "/files/ops-manual.pdf", pdf.getStringExtra("pdfUrl"));
        waitFor("the read mark", () -> server.find("documents", "user_document_id", "12").toString().contains("\"1\""));
        // Exactly one read request: the earlier tap on the already read document sent none.
        assertEquals(1, server.requestsTo("information/content/serviceDocumentIsRead").size());

        // the viewer fetches the PDF from the server
        PdfViewActivity viewer = Robolectric.buildActivity(PdfViewActivity.class, pdf).setup().get();
        waitFor("the PDF download", () -> !server.requestsTo("/files/ops-manual.pdf").isEmpty()
                && viewer.findViewById(R.id.progressBar).getVisibility() == android.view.View.GONE);
        // Lets pending work finish before Home is driven again.
        settle();

        // Home's refresh asks the server again: one document left unread, on both documents badges
        home.getToolbar().getMenu().performIdentifierAction(home.getToolbar().getMenu().getItem(0).getItemId(), 0);
        // The first toolbar menu item is invoked as Home's refresh, and both badges must drop from
        // 2 to 1 after document 12's read mark.
        waitFor("the new unread count", () -> "1".equals(SignInAndHomeTest.badge(home, R.id.homeDocuments))
                && "1".equals(SignInAndHomeTest.badge(home, R.id.navDocument)));
    }

    @Test
    public void videoIsMarkedWatchedAndOpensInTheWebView() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        // Videos are reached through the navigation entry, not a Home tile.
        home.findViewById(R.id.navVideo).performClick();
        VideoListActivity videos = follow(home);
        RecyclerView list = rows(videos, 2);
        assertEquals("Cold Weather Walkaround", ExamsTest.row(list, 1, R.id.docsAndVideosTitleText).getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 opens the web view too, yet the single watched request asserted below shows
        // only the tap on position 0 sent a mark.
        assertEquals(WebViewActivity.class.getName(), shadowOf(videos).getNextStartedActivity().getComponent().getClassName());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        WebViewActivity player = follow(videos);
        waitFor("the watched mark", () -> server.find("videos", "user_video_id", "21").toString().contains("\"1\""));
        assertEquals(1, server.requestsTo("information/content/serviceVideoIsWatched").size());
        // The player loads the video page URL built from the base path and the same user video id
        // that was marked watched.
        assertEquals(MobiServices.BASE_PATH + "information/content/serviceVideoPage&user_video_id=21",
                shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void bothListsShowOneListAfterARotationAndAfterTheProcessWasKilled() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        home.findViewById(R.id.homeDocuments).performClick();
        // Home's taps are only captured as intents; the same intents later build the list screens,
        // so the lists open without Home.
        Intent documentsIntent = shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.navVideo).performClick();
        Intent videosIntent = shadowOf(home).getNextStartedActivity();

        // A rotation: the restored list is replaced by the one fetched again, not covered by it.
        ActivityController<DocumentListActivity> documents = rotated(documentsIntent, "information/content/serviceDocumentList", 3);
        // The video list goes through the same rotation check, with its own route and two rows.
        rotated(videosIntent, "information/content/serviceVideoList", 2);

        // The process was killed in the background: the list is gone from memory when the screen is restored.
        Bundle saved = new Bundle();
        // State is saved into the bundle before destroy, then the static list is nulled the way a
        // dead process would lose it.
        documents.pause().stop().saveInstanceState(saved).destroy();
        DocsAndVideosFragment.informationModels = null;
        DocumentListActivity restored = Robolectric.buildActivity(DocumentListActivity.class, documentsIntent).setup(saved).get();
        // Three document list requests in all: two from the rotation helper, one from this
        // restore.
        waitFor("the list fetched again", () -> server.requestsTo("information/content/serviceDocumentList").size() == 3);
        rows(restored, 3);
        // Exactly one list fragment after the restore, so restoring from the bundle put no second
        // list beside the new one.
        assertEquals(1, lists(restored));
    }

    /** Opens the list, rotates the device once the rows are in, and returns the screen once its list was fetched again. */
    private <T extends FragmentActivity> ActivityController<T> rotated(Intent intent, String route, int count) {
        // classOf only yields Class<?>, so the cast to Class<T> is unchecked; the intent's
        // component decides which screen is built.
        @SuppressWarnings("unchecked")
        ActivityController<T> screen = Robolectric.buildActivity((Class<T>) classOf(intent), intent).setup();
        rows(screen.get(), count);
        // The static list is kept by identity, so the wait can tell that a new list object
        // replaced it after the recreate.
        Object before = DocsAndVideosFragment.informationModels;
        screen.recreate();
        // A count of 2 means one request from the first setup and one after the recreate; each
        // call of this helper uses a route requested nowhere else before.
        waitFor("the list fetched again", () -> server.requestsTo(route).size() == 2 && DocsAndVideosFragment.informationModels != before);
        rows(screen.get(), count);
        assertEquals(1, lists(screen.get()));
        return screen;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an AssertionError instead of making callers handle
            // a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The lists the screen holds in its container, shown or not. */
    private static int lists(FragmentActivity activity) {
        int count = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only list fragments are counted; any other fragment in the manager is ignored.
            count += fragment instanceof DocsAndVideosFragment ? 1 : 0;
        }
        return count;
    }

    /**
     * The wait needs the recycler to exist and to hold exactly count child views, which counts
     * laid-out views rather than adapter items.
     */
    private static RecyclerView rows(android.app.Activity activity, int count) {
        waitFor("the rows", () -> activity.findViewById(R.id.docsAndVideosRecycler) != null
                && ((RecyclerView) activity.findViewById(R.id.docsAndVideosRecycler)).getChildCount() == count);
        return activity.findViewById(R.id.docsAndVideosRecycler);
    }
}
