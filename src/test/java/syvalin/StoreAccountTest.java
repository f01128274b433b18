/*
 * Exercises the store launcher's account flows against the test server by clicking through dialogs
 * and fragments. It covers sign-in, registration, forgotten password, profile, my courses and
 * logout. The checks read toasts, dialog tags, the server's stored records and request log, and
 * the user held by UserAccountInstance. That user is the state the tests share: sign-in and
 * registration set it, a wrong password leaves it null and logout clears it. Registration form
 * rows are reached by position through field and title, so those checks depend on the form's row
 * order.
 */
package syvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.account.PasswordResetActivity;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.course.detail.CourseDetailActivity;
import com.telnedex.flyco.login.FcLoginDialogFragment;
import com.telnedex.flyco.login.ForgotPassDialogFragment;
import com.telnedex.flyco.reports.CertificateListActivity;
import com.telnedex.flyco.service.MobiServiceRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import syvalin.ui.myCourses.MyCoursesFragment;
import syvalin.ui.needSignIn.NeedSignInFragment;
import syvalin.ui.productDetail.ProductDetailFragment;
import syvalin.ui.profile.ProfileFragment;
import syvalin.ui.register.RegisterDialogFragment;
import syvalin.ui.register.privacyPolicy.PrivacyPolicyDialogFragment;

/**
 * The store's account jobs from its launcher: sign-in, sign-up, forgotten password, profile with
 * my courses, certificates and study through the learning server's session, and logout.
 */
public class StoreAccountTest extends StoreTest {

    /**
     * Address of the store account whose correct password is PASSWORD; it serves for successful
     * sign-ins and as the known forgot-password address.
     */
    private static final String AYLA = "ayla@skyair.example";
    private static final String PASSWORD = "Store#2024";

    @Test
    public void signInChecksTheFieldsAndThePasswordThenHidesTheButton() {
        MainActivity main = startStore();
        // An empty password is refused with the empty-field toast, read at once with no server
        // answer awaited.
        FcLoginDialogFragment login = submitSignIn(main, AYLA, "");
        assertEquals(text(R.string.emptyFieldWarningLogin), lastToast());
        ((EditText) login.getView().findViewById(R.id.password)).setText("Store#2023");
        login.getView().findViewById(R.id.submit).performClick();
        // The wrong password is refused with the literal message waited for here, and no user is
        // set.
        waitFor("the refusal", () -> "The e-mail address or password is wrong.".equals(lastToast()));
        assertNull(UserAccountInstance.getUser());

        ((EditText) login.getView().findViewById(R.id.password)).setText(PASSWORD);
        login.getView().findViewById(R.id.submit).performClick();
        // A successful sign-in closes both the sign-in prompt and the login dialog, looked up by
        // their tags.
        waitFor("the sign-in", () -> dialog(main, NeedSignInFragment.TAG) == null && dialog(main, FcLoginDialogFragment.TAG) == null);
        assertEquals("Ayla Demir", UserAccountInstance.getUser().getName());
        assertFalse(main.getToolbar().getMenu().findItem(R.id.signInBarButton).isVisible());
    }

    @Test
    public void signUpChecksTheFormShowsThePolicyAndRegisters() {
        MainActivity main = startStore();
        // Sign-up starts from the sign-in choice prompt and opens the register dialog under its
        // class-name tag.
        signInChoice(main).findViewById(R.id.signUpButton).performClick();
        settle();
        RegisterDialogFragment register = (RegisterDialogFragment) dialog(main, "RegisterDialogFragment");
        RecyclerView form = register.getView().findViewById(R.id.formRecyclerView);
        // Six values in form order: first name, last name, phone, e-mail, password and
        // confirmation. The phone is not a number and the confirmation differs from the password.
        String[] values = {"Deniz", "Aksoy", "phone", "deniz@mail.example", "Sky#2025", "Sky#2026"};
        for (int i = 0; i < values.length; i++) {
            field(form, i).setText(values[i]);
        }
        register.getView().findViewById(R.id.submitFormButton).performClick();
        // Validation fails without a server answer awaited, and the toast text is a literal rather
        // than a resource.
        assertEquals("NOT VALID", lastToast());
        int red = main.getColor(R.color.app_red);
        int black = main.getColor(R.color.app_black);
        // Phone, password confirmation and the unticked privacy box are marked; the names, e-mail and password are not.
        int[] colours = {black, black, red, black, black, red, red};
        for (int i = 0; i < colours.length; i++) {
            // Rows 0 to 6 cover the six fields and the privacy box row; the row index in the
            // message names the failing row.
            assertEquals("row " + i, colours[i], title(form, i).getCurrentTextColor());
        }

        // Row 7, after the privacy box, opens the policy dialog inside the register dialog's own
        // child fragment manager.
        row(form, 7).performClick();
        settle();
        PrivacyPolicyDialogFragment policy = (PrivacyPolicyDialogFragment) register.getChildFragmentManager().findFragmentByTag("PrivacyPolicyDialogFragment");
        WebView page = policy.getView().findViewById(R.id.privacyPolicyWebView);
        waitFor("the privacy policy", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // The policy is loaded as HTML data with a base URL, and its heading shows the right page
        // arrived.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h2>Privacy Policy</h2>"));
        policy.getView().findViewById(R.id.privacyPolicyCloseButton).performClick();

        // Only the two failing fields are corrected and the box is ticked by tapping row 6; the
        // other rows keep their first values.
        field(form, 2).setText("+905550102030");
        field(form, 5).setText("Sky#2025");
        row(form, 6).performClick();
        register.getView().findViewById(R.id.submitFormButton).performClick();
        waitFor("the registration", () -> UserAccountInstance.getUser() != null && dialog(main, NeedSignInFragment.TAG) == null);
        assertFalse(main.getToolbar().getMenu().findItem(R.id.signInBarButton).isVisible());
        // The store's record holds first and last name joined by a space.
        assertEquals("Deniz Aksoy", server.find("store_users", "email", "deniz@mail.example").get("name").getAsString());
        // Registration also creates a linked learning-server user, whose stored ws token equals
        // the signed-in user's.
        assertEquals(UserAccountInstance.getUser().getWsToken(), server.find("users", "user_id", "9503").get("ws_token").getAsString());
    }

    @Test
    public void forgotPasswordChecksTheAddressAndAsksTheStore() {
        MainActivity main = startStore();
        // The login dialog is opened with empty fields only to reach its forgot-password link.
        FcLoginDialogFragment login = submitSignIn(main, "", "");
        login.getView().findViewById(R.id.forgotPassword).performClick();
        settle();
        View forgot = dialog(main, ForgotPassDialogFragment.TAG).getView();
        ((EditText) forgot.findViewById(R.id.emailText)).setText("ayla@skyair");
        // This incomplete address is refused locally with the valid-e-mail toast.
        forgot.findViewById(R.id.sendButton).performClick();
        assertEquals(text(R.string.please_enter_valid_email), lastToast());
        ((EditText) forgot.findViewById(R.id.emailText)).setText("pilot.one@skyair.example");
        forgot.findViewById(R.id.sendButton).performClick();
        // An address the store doesn't know brings up the request error dialog, found by
        // MobiServiceRequest.TAG.
        waitFor("the store's refusal", () -> dialog(main, MobiServiceRequest.TAG) != null);
        ((EditText) forgot.findViewById(R.id.emailText)).setText(AYLA);
        forgot.findViewById(R.id.sendButton).performClick();
        // The known address closes the forgot dialog and a toast confirms the reset link.
        waitFor("the reset link", () -> dialog(main, ForgotPassDialogFragment.TAG) == null);
        assertEquals("A password reset link has been sent to " + AYLA + ".", lastToast());
        // The second logged forgot-password request carries the store realm, so it went to the
        // store and not the learning server.
        assertEquals("store", server.requestsTo("login/login/serviceForgotPassword").get(1).realm);
    }

    @Test
    public void profileShowsTheUserAndAsksForANewPassword() {
        MainActivity main = startStore();
        // This account must change its password, so signing in starts the reset screen at once.
        signInStore(main, "emre@bluewings.example", PASSWORD);
        assertEquals(PasswordResetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.navAccount).performClick();
        View profile = opened(main, ProfileFragment.class).getView();
        settle();
        // texts ends each view's text with a bar, so the three views give three bar-ended values.
        assertEquals("Emre Kaya|emre@bluewings.example|+90 533 555 0202|", texts(profile.findViewById(R.id.nameTextView))
                + texts(profile.findViewById(R.id.emailTextView)) + texts(profile.findViewById(R.id.phoneTextView)));
        TextView warning = profile.findViewById(R.id.passwordWarningTextView);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("Your password must be changed.", warning.getText().toString());
        // The profile's reset button starts the same reset screen as the sign-in did.
        profile.findViewById(R.id.resetPasswordButton).performClick();
        assertEquals(PasswordResetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        profile.findViewById(R.id.myCoursesButton).performClick();
        opened(main, MyCoursesFragment.class);
        // An account with no courses gets the empty-list toast and no rows.
        waitFor("the empty list", () -> "You do not have any course yet.".equals(lastToast()));
    }

    @Test
    public void myCoursesCertificatesAndStudyGoThroughTheLearningServer() throws Exception {
        MainActivity main = startStore();
        buyFirstFeatured(main);
        main.findViewById(R.id.navAccount).performClick();
        View profile = opened(main, ProfileFragment.class).getView();
        settle();
        // After the purchase the warning stays hidden, since this user needn't change a password.
        assertEquals(View.GONE, profile.findViewById(R.id.passwordWarningTextView).getVisibility());

        profile.findViewById(R.id.myCertificatesButton).performClick();
        // peekNextStartedActivity waits without taking the intent, so follow can still take it.
        waitFor("the certificate list", () -> shadowOf(main).peekNextStartedActivity() != null);
        CertificateListActivity certificates = follow(main);
        waitFor("the certificates", () -> !server.requestsTo("course/report/serviceCertificateList").isEmpty());
        // The learning server knows the store's user as its linked user.
        assertEquals("pilot.one", server.requestsTo("course/report/serviceCertificateList").get(0).user().get("user_name").getAsString());

        profile.findViewById(R.id.myCoursesButton).performClick();
        MyCoursesFragment courses = opened(main, MyCoursesFragment.class);
        // The adapter is set only once my courses have arrived, so its presence marks the answer.
        waitFor("my courses", () -> courses.adapter != null);
        assertEquals(1, courses.getRecyclerView().getAdapter().getItemCount());
        ProductDetailFragment detail = openProduct(main, courses.getRecyclerView(), 0);
        detail.getView().findViewById(R.id.studyCourseProductButton).performClick();
        waitFor("the course", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        // The study button passes the product's course id as courseDetailID; 0 is the default when
        // the extra is missing, which fails the check.
        assertEquals(101, course.getIntExtra("courseDetailID", 0));
    }

    @Test
    public void logoutFromTheProfileSignsOutAtTheStore() {
        MainActivity main = startStore();
        signInStore(main, AYLA, PASSWORD);
        main.findViewById(R.id.navAccount).performClick();
        opened(main, ProfileFragment.class).getView().findViewById(R.id.logoutButton).performClick();
        // The logout asks for confirmation; its positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the sign-out", () -> UserAccountInstance.getUser() == null);
        settle();
        // Once signed out, the sign-in button shows again and the sign-in prompt returns.
        assertTrue(main.getToolbar().getMenu().findItem(R.id.signInBarButton).isVisible());
        assertNotNull(dialog(main, NeedSignInFragment.TAG));
        // Exactly one logout request reaches the server.
        assertEquals(1, server.requestsTo("service/service/logout").size());
    }

    private static EditText field(RecyclerView form, int position) {
        // Each field row is a ViewGroup whose second child is the input; a row of another shape
        // fails the cast.
        return (EditText) ((ViewGroup) row(form, position)).getChildAt(1);
    }

    private static TextView title(RecyclerView form, int position) {
        View row = row(form, position);
        // A field row's title is its first child, while a row that is not a ViewGroup is itself
        // taken as the title view.
        return (TextView) (row instanceof ViewGroup ? ((ViewGroup) row).getChildAt(0) : row);
    }
}
