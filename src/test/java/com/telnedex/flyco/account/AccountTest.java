package com.telnedex.flyco.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.home.HomeActivity;
import com.telnedex.flyco.login.LoginDialogFragment;
import com.telnedex.flyco.preferences.FlycoPreferences;
import com.telnedex.flyco.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The account screen, its photo, the password reset and the logout, from the training app's start.
 */
public class AccountTest extends StandInTest {

    @Test
    public void accountShowsTheUserAndUploadsANewPhoto() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        home.findViewById(R.id.userFragmentContainer).performClick();
        AccountActivity account = follow(home);
        // The header's picture comes from the server; the new photo must not be replaced by it later.
        waitFor("the header photo", () -> ((ImageView) account.findViewById(R.id.userImage)).getDrawable() != null);
        assertEquals(text(R.string.account), account.getToolbar().getTitle().toString());
        assertEquals("pilot.one", textOf(account, R.id.usernameText));
        assertEquals("Sky Air", textOf(account, R.id.companyText));
        assertEquals("+90 532 555 0101", textOf(account, R.id.mobileText));
        assertEquals("Ayla Demir", textOf(account, R.id.userName));

        // The permissions are asked through Nammu; once granted, the picker opens.
        account.getToolbar().getMenu().performIdentifierAction(R.id.editProfilePhoto, 0);
        // The last permission request is captured and replayed below with grants, because
        // Robolectric shows no prompt.
        ShadowActivity.PermissionsRequest asked = shadowOf(account).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Zeros mean granted; the array assumes that exactly two permissions were asked.
        account.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        ShadowActivity.IntentForResult picker = shadowOf(account).getNextStartedActivityForResult();
        assertNotNull(picker);

        // A 40 by 30 bitmap is returned under the "data" extra, the way a camera result returns
        // its thumbnail.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(account).receiveResult(picker.intent, Activity.RESULT_OK, new android.content.Intent().putExtra("data", photo));
        waitFor("the upload", () -> "Your photo has been updated.".equals(lastToast()));
        assertTrue(server.requestsTo("user/user/serviceUpdateUserImage").get(0).files.get("profile_image").length > 0);
        assertTrue(server.find("users", "user_name", "pilot.one").get("profile_image_url").getAsString().contains("profile_1_"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) account.findViewById(R.id.userImage)).getDrawable()).getBitmap();
        // The same object, not merely equal: the view shows the bitmap the app kept in memory, not
        // one decoded again from the server.
        assertSame(UserAccountInstance.getUserImage(), shown);
        assertTrue(UserAccountInstance.isRefreshNeeded());

        account.findViewById(R.id.resetPasswordButton).performClick();
        // Only the started intent is checked here; the next test opens the reset screen itself.
        assertEquals(PasswordResetActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountScreenRestoredWithOnlyTheSavedAccountShowsIt() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        home.findViewById(R.id.userFragmentContainer).performClick();
        // Uses an ActivityController rather than follow so the test can recreate the activity
        // later.
        ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // The process ends while the screen is shown: the user in memory is gone, the saved account stays.
        UserAccountInstance.setUser(null);
        // recreate runs the save, destroy and create steps on the same controller, so the rebuilt
        // screen can only use what the app kept across them.
        account.recreate();
        assertEquals("pilot.one", textOf(account.get(), R.id.usernameText));
        assertEquals("Sky Air", textOf(account.get(), R.id.companyText));
        assertEquals(View.VISIBLE, account.get().findViewById(R.id.resetPasswordButton).getVisibility());
    }

    @Test
    public void requiredPasswordChangeOpensAfterSignInAndChangesThePassword() {
        // This account must change its password, so after sign-in Home shows the warning and
        // starts the reset screen by itself.
        HomeActivity home = signIn("pilot.two", "Pilot#2024");
        assertEquals("Your password must be changed.", textOf(home, R.id.shortWarningTextView));
        // Home's drawer, built before sign-in, hides the training-record entries once the user is known.
        for (int entry : new int[]{R.id.navTrainings, R.id.navOtherTrainings, R.id.navCompletedSimTrainings, R.id.navCompletedGroundTrainings}) {
            assertEquals(View.GONE, home.findViewById(entry).getVisibility());
        }
        PasswordResetActivity reset = follow(home);
        assertEquals(View.VISIBLE, reset.findViewById(R.id.warningContainerView).getVisibility());
        assertTrue(textOf(reset, R.id.warningTextView).startsWith("Your password does not meet"));
        // The company of this user has no TMS: the drawer hides the training-record entries.
        assertEquals(View.GONE, reset.findViewById(R.id.navTrainings).getVisibility());
        assertEquals(View.GONE, reset.findViewById(R.id.navCompletedSimTrainings).getVisibility());

        EditText password = reset.findViewById(R.id.newPasswordEditText);
        EditText repeat = reset.findViewById(R.id.confirmPasswordEditText);
        View update = reset.findViewById(R.id.updateButton);
        // The checks on submit come in this order: empty field, then the policy rules, then the
        // match with the repeated password.
        update.performClick();
        assertEquals(text(R.string.empty_password_warning_message), lastToast());
        password.setText("skyline");
        // The requirement text updates as the password is typed, one rule per line, each ending in
        // a newline; the short lower-case value fails length, digit and capital.
        assertEquals("At least 8 characters.\nAt least one digit.\nAt least one capital letter.\n", textOf(reset, R.id.passwordRequirementsTextView));
        update.performClick();
        assertEquals("At least 8 characters.\nAt least one digit.\nAt least one capital letter.\n", lastToast());
        password.setText("Skyline#2025");
        assertEquals(text(R.string.password_suitable), textOf(reset, R.id.passwordRequirementsTextView));
        // Differs from the new password only in the order of two digits, so only the mismatch
        // check fails.
        repeat.setText("Skyline#2052");
        update.performClick();
        assertEquals(text(R.string.passwords_not_match_warning_message), lastToast());

        repeat.setText("Skyline#2025");
        update.performClick();
        waitFor("the change", () -> dialog(reset, AlertDialogFragment.TAG) != null);
        // settle lets the dialog's view be created before its message is read.
        settle();
        assertEquals(text(R.string.password_changed_successfully),
                ((TextView) dialog(reset, AlertDialogFragment.TAG).getView().findViewById(R.id.message)).getText().toString());
        assertEquals("Skyline#2025", server.find("users", "user_name", "pilot.two").get("password").getAsString());
        assertEquals(false, UserAccountInstance.getUser().isPasswordChangeRequired());
        assertEquals("", password.getText().toString());
    }

    @Test
    public void logoutAsksThenSignsOutOnlyOnline() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        home.findViewById(R.id.userFragmentContainer).performClick();
        AccountActivity account = follow(home);

        ConnectivityManager connectivity = (ConnectivityManager) account.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back later.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes NetworkUtil.isConnected return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        account.findViewById(R.id.logoutButton).performClick();
        // Offline, the confirmation still appears; confirming it shows the error dialog without
        // sending a request.
        confirm();
        assertEquals(text(R.string.need_internet), ((TextView) dialog(account, "logoutService").getView().findViewById(R.id.message)).getText().toString());
        assertNotNull(UserAccountInstance.getUser());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        account.findViewById(R.id.logoutButton).performClick();
        assertEquals(text(R.string.exit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        // peek waits for the splash's intent without taking it, leaving it for follow.
        waitFor("the splash", () -> shadowOf(account).peekNextStartedActivity() != null);
        // Exactly one logout request in total, which proves the offline attempt sent none.
        assertEquals(1, server.requestsTo("login/login/serviceLogout").size());
        assertNull(UserAccountInstance.getUser());
        // Both the user in memory and the saved account are cleared, so the splash restores nobody
        // and Home asks for a sign-in.
        assertNull(FlycoPreferences.getUserAccount());
        SplashActivity splash = follow(account);
        // Passes the splash's 3000 ms delay so it starts Home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        HomeActivity again = follow(splash);
        waitFor("the sign-in dialog", () -> dialog(again, LoginDialogFragment.TAG) != null);
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle after each press, so the click's work and any server answer are done before the
        // next check.
        settle();
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
