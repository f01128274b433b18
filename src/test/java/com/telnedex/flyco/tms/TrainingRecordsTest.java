/*
 * Covers the training-record screens reached from the home drawer: assigned trainings, other
 * trainings with their requirements and document upload, completed ground and simulator records,
 * and a token the server refuses. The helpers chain together: open signs in and follows the drawer
 * entry, rows waits until the RecyclerView inside contentFrame has the wanted count with its first
 * row bound, row scrolls a position into view, and tap clicks and settles. rows looks up the list
 * again on every call, so it finds whichever fragment contentFrame shows, which lets one activity
 * move from a list to its requirements.
 */
package com.telnedex.flyco.tms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.common.PdfViewActivity;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.service.MobiServiceRequest;
import com.telnedex.flyco.standin.Exchange;
import com.telnedex.flyco.tms.completedTrainings.completedGroundTrainings.CompletedGroundsFragment;
import com.telnedex.flyco.tms.completedTrainings.completedSimulatorTrainings.CompletedSimulatorsFragment;
import com.telnedex.flyco.tms.otherTrainings.OtherTrainingsActivity;
import com.telnedex.flyco.tms.otherTrainings.RequirementDetailFragment;
import com.telnedex.flyco.tms.trainings.TrainingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;

/**
 * The training-records jobs of a user of a TMS company, from the drawer of the home screen.
 */
public class TrainingRecordsTest extends StandInTest {

    /** Signs pilot.one in and opens the drawer entry's screen. */
    private BaseMenuActivity open(int navId) {
        // Every test that uses this signs in again, so each one starts from a fresh home screen.
        BaseMenuActivity home = signIn("pilot.one", "Pilot#2024");
        home.findViewById(navId).performClick();
        return follow(home);
    }

    /** The list shown in contentFrame once it has the given number of rows. */
    private static RecyclerView rows(FragmentActivity a, int count) {
        waitFor(count + " rows", () -> {
            RecyclerView list = a.findViewById(R.id.contentFrame).findViewById(R.id.recyclerView);
            // A matching count alone can come before layout, so the first row's holder must be
            // bound too.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count
                    && list.findViewHolderForAdapterPosition(0) != null;
        });
        // The list is fetched again after the wait, because the fragment in contentFrame may have
        // been replaced while waiting.
        return a.findViewById(R.id.contentFrame).findViewById(R.id.recyclerView);
    }

    /** The row at the position, scrolled into view as a user would. */
    private static View row(RecyclerView list, int position) {
        // A holder is null while its row is off-screen, so the list scrolls and settles first. The
        // position must be below the item count, or the holder stays null.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            settle();
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View tap(RecyclerView list, int position) {
        View row = row(list, position);
        row.performClick();
        // Settling lets the tap's fragment change or toast take effect before the caller checks
        // it.
        settle();
        return row;
    }

    private static Fragment shown(FragmentActivity a) {
        // Gives null when contentFrame holds no fragment, which the refused-token test relies on.
        return a.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    private static int iconOf(View row) {
        // Compares icons by the resource id the drawable was created from, read through its
        // shadow.
        return shadowOf(((ImageView) row.findViewById(R.id.requirementStatusImageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void trainingsListTheAssignedSessionsAndATapOpensTheirRequirements() {
        BaseMenuActivity a = open(R.id.navTrainings);
        RecyclerView list = rows(a, 4);
        assertTrue(shown(a) instanceof TrainingsFragment);
        // The assignment request is sent with the signed-in user's id, 1.
        assertEquals("1", server.requestsTo("user-assigns").get(0).param("user_id"));
        View ground = row(list, 0);
        View sim = row(list, 1);
        // The ground row's date, location, type and training name are joined with spaces so they
        // can be checked in one assertion.
        assertEquals("2027-01-12 09:00 Istanbul Training Center Ground CRM Recurrent", text(ground, R.id.sessionDateTextView) + " "
                + text(ground, R.id.locationTextView) + " " + text(ground, R.id.typeTextView) + " " + text(ground, R.id.trainingTextView));
        // A ground session hides the other-pilots area entirely.
        assertEquals(View.GONE, ground.findViewById(R.id.otherPilotsView).getVisibility());
        // The simulator session lists the other pilot, not the user, and its spaced colour is read.
        LinearLayout pilots = sim.findViewById(R.id.otherPilotsContainerView);
        assertEquals(1, pilots.getChildCount());
        assertEquals("Mert Aslan", ((TextView) pilots.getChildAt(0)).getText().toString());
        assertEquals(Color.parseColor("#E53935"), ((ColorDrawable) sim.findViewById(R.id.colorIndicatorView).getBackground()).getColor());
        // Row 2 shows the arrow that marks it as openable; the tap below opens its requirements.
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.rightArrowImageView).getVisibility());

        tap(list, 2);
        // The same helper now finds the requirements list that replaced the trainings in
        // contentFrame.
        RecyclerView requirements = rows(a, 2);
        assertEquals("Medical certificate", text(row(requirements, 0), R.id.requirementTitleTextView));
        assertEquals(R.drawable.ok_green_2_75, iconOf(row(requirements, 1)));
    }

    @Test
    public void otherTrainingsListOnlyOtherSessionsAndOpenAnOpenRequirement() {
        BaseMenuActivity a = open(R.id.navOtherTrainings);
        RecyclerView list = rows(a, 2);
        assertEquals("Other Trainings", a.getToolbar().getTitle().toString());
        assertEquals("Dangerous Goods Refresher", text(row(list, 1), R.id.trainingTextView));
        tap(list, 0);
        RecyclerView requirements = rows(a, 2);
        tap(requirements, 1);
        // A completed requirement only toasts and opens nothing.
        assertEquals("You have already completed this requirement succesfully", lastToast());
        tap(requirements, 0);
        // The open requirement replaces the list with its detail, which shows its own date and
        // location.
        assertTrue(shown(a) instanceof RequirementDetailFragment);
        assertEquals("2027-02-01", ((TextView) a.findViewById(R.id.dateTextView)).getText().toString());
        assertEquals("Crew Office", ((TextView) a.findViewById(R.id.locationTextView)).getText().toString());
    }

    @Test
    public void otherTrainingsTurnedBeforeTheListCameShowTheList() {
        BaseMenuActivity home = signIn("pilot.one", "Pilot#2024");
        home.findViewById(R.id.navOtherTrainings).performClick();
        // The device is turned while the list is still on its way.
        ActivityController<OtherTrainingsActivity> screen = Robolectric.buildActivity(OtherTrainingsActivity.class,
                shadowOf(home).getNextStartedActivity()).create().start().postCreate(null).resume();
        // recreate stands for turning the device; the new instance must still end up with the
        // list.
        screen.recreate();
        RecyclerView list = rows(screen.get(), 2);
        assertEquals("Dangerous Goods Refresher", text(row(list, 1), R.id.trainingTextView));
    }

    @Test
    public void uploadARequirementDocumentCompletesItOnTheServer() throws Exception {
        BaseMenuActivity a = open(R.id.navOtherTrainings);
        // The first tap opens the session's requirements and the second opens the first
        // requirement's detail, each list being fetched again by rows.
        tap(rows(a, 2), 0);
        tap(rows(a, 2), 0);
        a.findViewById(R.id.submitButton).performClick();
        // With no expiry date chosen, submitting only toasts.
        assertEquals("Please select a expiry date for the document.", lastToast());

        a.findViewById(R.id.selectDocExpiryDateButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 5 shows as 06 in the text field.
        picker.updateDate(2027, 5, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("2027/06/30", ((TextView) a.findViewById(R.id.documentExpiryDateTextView)).getText().toString());

        // The user is asked for the camera and storage (the system's dialog), grants them, and the chooser opens.
        a.findViewById(R.id.uploadDocButton).performClick();
        // The permission request is recorded as a started-for-result intent, and its request code
        // is reused below.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // Asked once: the system would answer a second request, made while the first is open, as cancelled.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("only one set of permissions"));
        }
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Permissions are granted on the application's shadow and the result is delivered by hand,
        // since no system dialog answers here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        a.onRequestPermissionsResult(asked.requestCode, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A picked file that is no image is not taken.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Uri notAnImage = Uri.parse("content://media/external/file/8");
        shadowOf(a.getContentResolver()).registerInputStream(notAnImage, new java.io.ByteArrayInputStream("%PDF-1.4".getBytes()));
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(notAnImage));
        assertNull(((ImageView) a.findViewById(R.id.documentImageView)).getDrawable());
        a.findViewById(R.id.submitButton).performClick();
        // The refused file leaves nothing to send, so submitting asks for a file.
        assertEquals("Please select a file.", lastToast());
        a.findViewById(R.id.uploadDocButton).performClick();
        // With the permissions already granted, the button goes straight to the chooser.
        chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A real PNG from the test resources, so decoding succeeds and the preview shows it.
        InputStream image = StandInTest.class.getResourceAsStream("/standin/files/logo_sky.png");
        shadowOf(a.getContentResolver()).registerInputStream(picked, image);
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertNotNull(((ImageView) a.findViewById(R.id.documentImageView)).getDrawable());

        a.findViewById(R.id.submitButton).performClick();
        // Waits for both the dialog and its view, because the message is read from the view.
        waitFor("the upload's answer", () -> dialog(a, AlertDialogFragment.TAG) != null && dialog(a, AlertDialogFragment.TAG).getView() != null);
        assertEquals("Medical certificate has been saved.", text(dialog(a, AlertDialogFragment.TAG).getView(), R.id.message));
        Exchange upload = server.requestsTo("save-other-assign").get(0);
        // The upload carries session 303, requirement 41 and the expiry date in the picker's slash
        // format.
        assertEquals("303 41 2027/06/30", upload.param("tms_session_id") + " " + upload.param("related_id") + " " + upload.param("expire_date"));
        // The multipart field "document" must hold the picked file's bytes.
        assertTrue(upload.files.get("document").length > 0);
        // Back on the requirements list, the first requirement shows the completed icon.
        assertEquals(R.drawable.ok_green_2_75, iconOf(row(rows(a, 2), 0)));

        // Opened again, the server answers the requirement completed.
        a.findViewById(R.id.navOtherTrainings).performClick();
        // Opening the entry again from the current activity makes the icon come from the server's
        // updated record, not from the screen's own state.
        BaseMenuActivity again = follow(a);
        tap(rows(again, 2), 0);
        assertEquals(R.drawable.ok_green_2_75, iconOf(row(rows(again, 2), 0)));
    }

    @Test
    public void completedGroundTrainingsListTheUsersForms() {
        BaseMenuActivity a = open(R.id.navCompletedGroundTrainings);
        RecyclerView list = rows(a, 2);
        assertTrue(shown(a) instanceof CompletedGroundsFragment);
        assertEquals("Completed Grounds", a.getToolbar().getTitle().toString());
        assertEquals("CRM Recurrent - attendance form", text(row(list, 0), R.id.groundNameTextView));
        assertEquals("2026-10-21", text(row(list, 1), R.id.groundDateTextView));
    }

    @Test
    public void completedSimulatorsShowAResultAndItsPdf() {
        BaseMenuActivity a = open(R.id.navCompletedSimTrainings);
        RecyclerView list = rows(a, 2);
        assertTrue(shown(a) instanceof CompletedSimulatorsFragment);
        assertEquals("A320 OPC", text(row(list, 1), R.id.simNameTextView));
        tap(list, 0);
        // The PDF button becoming visible marks the detail as loaded.
        waitFor("the result", () -> a.findViewById(R.id.showPdfButton).getVisibility() == View.VISIBLE);
        // The detail is requested with the tapped result's id, 501.
        assertEquals("501", server.requestsTo("form-result-detail").get(0).param("form_result_id"));
        assertEquals("LOFT Assessment", a.getToolbar().getTitle().toString());
        // The result is shown through loadDataWithBaseURL, so its HTML is checked for the grade
        // text.
        assertTrue(shadowOf((android.webkit.WebView) a.findViewById(R.id.simulatorWebView)).getLastLoadDataWithBaseURL().data.contains("Grade 4 of 5"));

        a.findViewById(R.id.showPdfButton).performClick();
        PdfViewActivity pdf = follow(a);
        // The progress bar going GONE marks the end of the PDF load, and the server log shows that
        // the file was fetched.
        waitFor("the PDF", () -> pdf.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertFalse(server.requestsTo("/files/result_501.pdf").isEmpty());

        // A result without a PDF says so.
        a.getSupportFragmentManager().popBackStackImmediate();
        tap(rows(a, 2), 1);
        waitFor("the second result", () -> a.findViewById(R.id.showPdfButton).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.showPdfButton).performClick();
        // The second result has no PDF, so its button only toasts.
        assertEquals("There is no available PDF for this simulator.", lastToast());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsIsRefusedWithItsMessage() {
        BaseMenuActivity home = signIn("pilot.one", "Pilot#2024");
        JsonObject user = server.find("users", "user_name", "pilot.one");
        // Changing the stored token on the server makes the token the app holds unknown to it.
        user.addProperty("api_token", "renewed-token");
        home.findViewById(R.id.navTrainings).performClick();
        BaseMenuActivity a = follow(home);
        // The refusal comes as a dialog tagged MobiServiceRequest.TAG, and its view is awaited
        // before its message is read.
        waitFor("the refusal", () -> dialog(a, MobiServiceRequest.TAG) != null && dialog(a, MobiServiceRequest.TAG).getView() != null);
        assertEquals("Your training records key is not valid. Please sign in again.", text(dialog(a, MobiServiceRequest.TAG).getView(), R.id.message));
        // Nothing is placed in contentFrame after the refusal.
        assertNull(shown(a));
        // The app still sent the token it received at sign-in, which the server no longer accepts.
        assertEquals("tms-token-pilot-one", server.requestsTo("user-assigns").get(0).param("api_token"));
    }
}
