/*
 * Walks the certificate list opened from the home drawer. It checks the row texts for scores,
 * attempts and missing certificates, the download handed to the system download manager, and
 * e-mail sending for a course and for a course group. The tall screen qualifier gives room for all
 * three rows at once, which the wait for three children needs because rows are read without
 * scrolling. The server's request log and its sent_certificates data confirm what was sent.
 */
package com.telnedex.flyco.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;
import com.telnedex.flyco.exam.ExamsTest;
import com.telnedex.flyco.home.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Certificates: the list with scores and attempts, the download and the e-mail.
 */
@Config(qualifiers = "h1200dp")
public class CertificatesTest extends StandInTest {

    @Test
    public void certificatesListDownloadAndSend() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        home.findViewById(R.id.navCertificate).performClick();
        CertificateListActivity certificates = follow(home);
        // The list view may not exist yet, so it is null-checked before its laid-out children are
        // counted.
        waitFor("the certificates", () -> certificates.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) certificates.findViewById(R.id.recyclerView)).getChildCount() == 3);
        RecyclerView list = certificates.findViewById(R.id.recyclerView);
        assertEquals("Engine Fire Procedures", ExamsTest.row(list, 0, R.id.courseName).getText().toString());
        assertEquals("Score: 86", ExamsTest.row(list, 0, R.id.passGradeTextView).getText().toString());
        // The attempts text is the resource label followed by ": " and the count.
        assertEquals(text(R.string.attempts) + ": 2", ExamsTest.row(list, 0, R.id.numberOfAttempts).getText().toString());
        assertEquals(text(R.string.examIsNotRequired), ExamsTest.row(list, 1, R.id.numberOfAttempts).getText().toString());
        // A certificate that needs no exam says so in the attempts field and hides its score with
        // INVISIBLE, so the layout keeps its space.
        assertEquals(View.INVISIBLE, ExamsTest.row(list, 1, R.id.passGradeTextView).getVisibility());
        assertEquals(text(R.string.certificate_not_avaiable), ExamsTest.row(list, 2, R.id.courseStatus).getText().toString());
        // A row without a certificate hides its send button.
        assertEquals(View.INVISIBLE, ExamsTest.row(list, 2, R.id.sendEmailButton).getVisibility());

        // download: the PDF's address, with the session cookie, handed to the download manager
        ExamsTest.row(list, 0, R.id.downloadButton).performClick();
        // The shadow download manager records requests instead of downloading, so the request can
        // be inspected.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) certificates.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(server.base() + "/files/certificate-7.pdf", shadowOf(request).getUri().toString());
        assertEquals("application/pdf", shadowOf(request).getMimeType().toString());
        // The session id is taken from the first certificate-list request, so the download must
        // carry the very session the list used.
        String session = server.requestsTo("course/report/serviceCertificateList").get(0).sessionId();
        assertTrue(shadowOf(request).getRequestHeaders().get(0).second.contains("lms_session=" + session));

        // send: a course and a course group; a row without a certificate sends nothing
        ExamsTest.row(list, 2, R.id.sendEmailButton).performClick();
        ExamsTest.row(list, 0, R.id.sendEmailButton).performClick();
        waitFor("the e-mail", () -> "The certificate has been sent to pilot.one@skyair.example.".equals(lastToast()));
        ExamsTest.row(list, 1, R.id.sendEmailButton).performClick();
        // has() is checked before list() because sent_certificates exists only after the first
        // send.
        waitFor("the second e-mail", () -> server.requestsTo("course/report/serviceSendEmail").size() == 2
                && server.data().has("sent_certificates") && server.list("sent_certificates").size() == 2);
        // The second send, from row 1, goes out with type "course-group".
        assertEquals("course-group", server.requestsTo("course/report/serviceSendEmail").get(1).param("type"));
        // The stored sends keep their order: archive 7 from row 0, then archive 8 from row 1.
        assertEquals("[{\"to\":\"pilot.one@skyair.example\",\"archive_id\":\"7\"},{\"to\":\"pilot.one@skyair.example\",\"archive_id\":\"8\"}]",
                server.list("sent_certificates").toString());

        // A recycled row: the one that showed no score shows a certificate with an exam again.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(1), 0);
        assertEquals(View.VISIBLE, ExamsTest.row(list, 1, R.id.passGradeTextView).getVisibility());
    }
}
