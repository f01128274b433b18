/*
 * Exercises the rules the core jobs rely on, using the server's fixture data: password and
 * user-name checks and the forced-change decision of the password policy, the ordering of version
 * strings and the update dialog they trigger, a POST with no parameters and a call through the
 * WebView cookie handler, and how the answer envelope's error code picks between a sign-in dialog
 * and a message. The policy and user-account singletons are set and reset in a fixed order within
 * one test. The version object is edited in place before each app start, so every start sees the
 * values set just before it.
 */
package com.telnedex.flyco.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;
import com.telnedex.flyco.account.PasswordPolicyInstance;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.home.HomeActivity;
import com.telnedex.flyco.login.FcLoginDialogFragment;
import com.telnedex.flyco.login.LoginDialogFragment;
import com.telnedex.flyco.model.JsonResultModel;
import com.telnedex.flyco.model.PasswordPolicyModel;
import com.telnedex.flyco.model.UserAccountModel;
import com.telnedex.flyco.model.VersionModel;
import com.telnedex.flyco.service.FCAutoLoginListener;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiServiceRequest;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.service.WebviewCookieHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The rules the core jobs rest on: the password policy, the version comparison and the envelope's error codes.
 */
public class CoreRulesTest extends StandInTest {

    @Test
    public void passwordPolicyChecksPasswordsUserNamesAndWhenAChangeIsForced() {
        // Before any model is loaded, the singleton applies no rules, so even a one-character
        // password passes.
        PasswordPolicyInstance policy = PasswordPolicyInstance.getInstance();
        assertTrue(policy.validatePassword("x").isValid());
        // Deep copy, so the later phase edits change only this test's rules and leave the server's
        // shared data alone.
        JsonObject rules = server.data().getAsJsonObject("password_policy").deepCopy();
        policy.initPasswordPolicyModel(new Gson().fromJson(rules, PasswordPolicyModel.class));
        assertTrue(policy.validatePassword("Pilot#2024").isValid());
        // Each failed rule adds its own line ending in a newline; this password fails only the
        // capital-letter rule.
        assertEquals("At least one capital letter.\n", policy.validatePassword("flyco#2024").getWarningMessage());
        // "Pilot" has 5 characters and no digit, so two lines come back, the length rule first and
        // then the digit rule.
        assertEquals("At least 8 characters.\nAt least one digit.\n", policy.validatePassword("Pilot").getWarningMessage());
        // A space makes the user name invalid, while a dot is allowed.
        assertFalse(policy.validateUsername("pilot one").isValid());
        assertTrue(policy.validateUsername("pilot.one").isValid());

        // The pilot.two record from the server data, with the rules as served, makes a password
        // change required.
        UserAccountModel required = new Gson().fromJson(server.find("users", "user_name", "pilot.two"), UserAccountModel.class);
        UserAccountInstance.setUser(required);
        assertTrue(policy.checkPasswordResetRequired());
        // With phase set to 1 and the same user, no change is forced any more.
        rules.addProperty("phase", 1);
        policy.initPasswordPolicyModel(new Gson().fromJson(rules, PasswordPolicyModel.class));
        assertFalse(policy.checkPasswordResetRequired());
        // pilot.one under phase 2 is not forced either, so phase 2 alone does not demand a reset.
        UserAccountInstance.setUser(new Gson().fromJson(server.find("users", "user_name", "pilot.one"), UserAccountModel.class));
        rules.addProperty("phase", 2);
        policy.initPasswordPolicyModel(new Gson().fromJson(rules, PasswordPolicyModel.class));
        assertFalse(policy.checkPasswordResetRequired());
    }

    @Test
    public void updateDialogOnlyForANewerServerVersion() {
        // Versions become integers that compare component by component, so 5.2.10 is above 5.2.9
        // even though "10" sorts before "9" as text.
        assertTrue(VersionModel.convertVersionToInt("5.2.4") < VersionModel.convertVersionToInt("5.3.0"));
        assertTrue(VersionModel.convertVersionToInt("5.2.10") > VersionModel.convertVersionToInt("5.2.9"));
        // A missing patch component counts the same as 0.
        assertEquals(VersionModel.convertVersionToInt("5.3"), VersionModel.convertVersionToInt("5.3.0"));

        // The server's own version object is edited without a copy, so each following app start
        // reads the new values.
        JsonObject version = server.data().getAsJsonObject("version");
        version.addProperty("current_version", "5.2.4");
        HomeActivity same = startTrainingApp();
        // Once the one version check has been answered with the same version, no alert is shown.
        waitFor("the version check", () -> server.requestsTo("login/login/serviceVersionCheck").size() == 1);
        settle();
        assertNull(dialog(same, AlertDialogFragment.TAG));

        // A forced update offers Update only, which opens the store page.
        version.addProperty("current_version", "6.0.0");
        // A higher server version with force_update set makes the update dialog appear.
        version.addProperty("force_update", true);
        HomeActivity older = startTrainingApp();
        waitFor("the update dialog", () -> dialog(older, AlertDialogFragment.TAG) != null);
        settle();
        View update = dialog(older, AlertDialogFragment.TAG).getView();
        // The negative button is hidden, so the forced dialog cannot be dismissed with it.
        assertEquals(View.GONE, update.findViewById(R.id.alertNegativeButton).getVisibility());
        update.findViewById(R.id.alertPositiveButton).performClick();
        Intent store = shadowOf(older).getNextStartedActivity();
        // The positive button opens the market details page for the app's package.
        assertEquals("market://details?id=com.telnedex.flyco", store.getDataString());
    }

    @Test
    public void aPostWithoutParamsAndARequestWithoutWebViewCookiesReachTheServer() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-element array lets the anonymous listener hand its result back to the test through
        // an effectively final local.
        final String[] answer = {null};
        // The params argument is null here; the call must still reach the server.
        MobiREST.post(activity, MobiServices.SERVICE_VERSION_CHECK, null, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement data) {
                answer[0] = data.getAsJsonObject().get("current_version").getAsString();
            }
        });
        waitFor("the answer to the post", () -> answer[0] != null);
        // The request still goes out as a POST even though no parameters were given.
        assertEquals("POST", server.requestsTo("login/login/serviceVersionCheck").get(0).method);

        // The WebView holds no cookie for the server yet.
        OkHttpClient client = MobiREST.getClient().clone();
        client.setCookieHandler(new WebviewCookieHandler());
        Response response = client.newCall(new Request.Builder().url(MobiServices.SERVICE_VERSION_CHECK).build()).execute();
        // The call still gets the success envelope, so an empty WebView cookie store does not
        // block the request.
        assertTrue(response.body().string().contains("\"success\":true"));
    }

    @Test
    public void envelopeErrorCodeTwoSignsInOtherErrorsShowTheMessage() {
        // An envelope without an error code field yields 0.
        JsonResultModel bare = new Gson().fromJson("{\"success\":false,\"message\":\"m\"}", JsonResultModel.class);
        assertEquals(0, (int) bare.getErrorCode());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Request dashboard = new Request.Builder().url(MobiServices.DASHBOARD).build();
        final int[] answers = {0};
        // Constructing the request sends it; the listener's onSuccess counts any answer delivered
        // as a success.
        new MobiServiceRequest(activity, dashboard, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement data) {
                answers[0]++;
            }
        });
        // The dashboard answer, which the test's name ties to error code two, opens the sign-in
        // dialog, shows no message dialog and never reaches onSuccess.
        waitFor("the sign-in dialog", () -> dialog(activity, LoginDialogFragment.TAG) != null);
        assertNull(dialog(activity, MobiServiceRequest.TAG));
        assertEquals(0, answers[0]);

        // The store's listener opens the store's sign-in instead.
        new MobiServiceRequest(activity, dashboard, new FCAutoLoginListener());
        waitFor("the store's sign-in dialog", () -> dialog(activity, FcLoginDialogFragment.TAG) != null);

        // Any other error shows the server's message.
        Request forgot = new Request.Builder().url(MobiServices.FORGOT_PASSWORD + "&email=none@x.example").build();
        // An address no user has makes the server answer with an error other than two.
        new MobiServiceRequest(activity, forgot, new FCAutoLoginListener());
        waitFor("the message", () -> dialog(activity, MobiServiceRequest.TAG) != null);
        settle();
        assertEquals("No user has this e-mail address.",
                ((TextView) dialog(activity, MobiServiceRequest.TAG).getView().findViewById(R.id.message)).getText().toString());
        // The message dialog is shown alongside the sign-in dialog from earlier, which stays open.
        assertNotNull(dialog(activity, LoginDialogFragment.TAG));
    }
}
