/*
 * Covers the sign-ins that do not go through the form: the stored account's token at a new start,
 * a token passed to the splash screen as an intent extra, a company's single sign-on page, and the
 * forgotten-password dialog. The WebView cannot run the company page, so the test posts that
 * page's form itself with OkHttp, puts the returned session cookie into the WebView's cookies and
 * reports the page as finished. The single sign-on screen's result is then handed back to home by
 * hand, which is what signs the user in there.
 */
package com.telnedex.flyco.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.home.HomeActivity;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.service.MobiServiceRequest;
import com.telnedex.flyco.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Signing in again with the stored account or a token, through a company, and the forgotten password.
 */
public class SignInTest extends StandInTest {

    @Test
    public void signsInAgainWithTheStoredAccountAndWithATokenExtra() {
        signIn("pilot.one", "Pilot#2024");
        // The next start: nothing in memory, the account stored.
        UserAccountInstance.setUser(null);
        HomeActivity next = startTrainingApp();
        // Both the user in memory and the name on screen must be set, since the name appears only
        // after home is built.
        waitFor("the automatic sign-in", () -> UserAccountInstance.getUser() != null && name(next) != null);
        assertEquals("Ayla Demir", name(next));
        assertNull(dialog(next, LoginDialogFragment.TAG));
        // The automatic sign-in sends the stored user's token as it is held in the server's data.
        assertEquals(server.find("users", "user_name", "pilot.one").get("ws_token").getAsString(),
                server.requestsTo("login/login/ws_client_login").get(0).param("token"));

        // A start with the "token" extra signs in the token's user.
        UserAccountInstance.setUser(null);
        Intent intent = new Intent().putExtra(HomeActivity.TOKEN, "ws-token-pilot-two");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The main looper's clock is moved on four seconds so work the splash screen queued with a
        // delay runs and starts home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        HomeActivity withToken = follow(splash);
        waitFor("the token sign-in", () -> "Emre Kaya".equals(name(withToken)));
        // The token start is the second token sign-in in this test.
        assertEquals(2, server.requestsTo("login/login/ws_client_login").size());
    }

    @Test
    public void companySignInReturnsTheUserToHome() throws Exception {
        HomeActivity home = startTrainingApp();
        // A view holder exists only once the list has been laid out, so the test waits for it and
        // not just the adapter.
        waitFor("the company list", () -> companies(home) != null && companies(home).findViewHolderForAdapterPosition(0) != null);
        companies(home).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.companyImageView).performClick();
        // peek keeps the intent queued for follow, and the same intent is needed to hand the
        // result back to home.
        Intent started = shadowOf(home).peekNextStartedActivity();
        ActiveDirectoryWebview web = follow(home);
        WebView webView = web.findViewById(R.id.webView);
        // The single sign-on screen loads the sign-on address followed by the company's code.
        assertEquals(MobiServices.SINGLE_SIGN_ON_LOGIN + "SKY", shadowOf(webView).getLastLoadedUrl());

        // What the web page does, which Robolectric's WebView can't: post the company's form; the
        // session cookie it sets goes into the WebView's cookies, and the page finishes.
        String form = server.base() + "/index.php?route=login/sso/serviceSsoSignIn&company=SKY";
        Response answer = new OkHttpClient().newCall(new Request.Builder().url(form)
                .post(new FormEncodingBuilder().add("username", "pilot.one").add("password", "Pilot#2024").build()).build()).execute();
        // The cookie is set for the check address, which is where the sign-on screen looks for the
        // session.
        CookieManager.getInstance().setCookie(MobiServices.SINGLE_SIGN_ON_CHECK, answer.header("Set-Cookie"));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, form);
        waitFor("the user back from the company", () -> web.isFinishing());

        // The result code and intent the sign-on screen finished with are passed to home as its
        // activity result.
        shadowOf(home).receiveResult(started, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        waitFor("the home screen", () -> "Ayla Demir".equals(name(home)));
        assertNull(dialog(home, LoginDialogFragment.TAG));
        // The company sign-in still ends in exactly one token sign-in.
        assertEquals(1, server.requestsTo("login/login/ws_client_login").size());
    }

    @Test
    public void forgottenPasswordRefusesAWrongAddressAndSendsToARightOne() {
        HomeActivity home = startTrainingApp();
        waitFor("the sign-in dialog", () -> dialog(home, LoginDialogFragment.TAG) != null);
        dialog(home, LoginDialogFragment.TAG).getView().findViewById(R.id.forgotPassword).performClick();
        settle();
        EditText email = dialog(home, ForgotPassDialogFragment.TAG).getView().findViewById(R.id.emailText);
        // An address without "@" is refused locally with a toast.
        email.setText("pilot.one-at-skyair");
        email.getRootView().findViewById(R.id.sendButton).performClick();
        assertEquals(text(R.string.please_enter_valid_email), lastToast());

        email.setText("nobody@skyair.example");
        email.getRootView().findViewById(R.id.sendButton).performClick();
        // The server's refusal comes in a dialog of its own rather than a toast.
        waitFor("the server's refusal", () -> dialog(home, MobiServiceRequest.TAG) != null);
        assertEquals("No user has this e-mail address.",
                ((TextView) dialog(home, MobiServiceRequest.TAG).getView().findViewById(R.id.message)).getText().toString());

        email.setText("pilot.one@skyair.example");
        email.getRootView().findViewById(R.id.sendButton).performClick();
        // On success the forgotten-password dialog closes, a toast confirms the address, and the
        // sign-in dialog stays open.
        waitFor("the dialog to close", () -> dialog(home, ForgotPassDialogFragment.TAG) == null);
        assertEquals("A password reset link has been sent to pilot.one@skyair.example.", lastToast());
        assertNotNull(dialog(home, LoginDialogFragment.TAG));
    }

    private static RecyclerView companies(HomeActivity home) {
        // Null while the sign-in dialog is absent or has not yet created its view.
        return dialog(home, LoginDialogFragment.TAG) == null || dialog(home, LoginDialogFragment.TAG).getView() == null ? null
                : dialog(home, LoginDialogFragment.TAG).getView().findViewById(R.id.companiesRecyclerView);
    }

    private static String name(Activity home) {
        TextView name = home.findViewById(R.id.userName);
        return name == null ? null : name.getText().toString();
    }
}
