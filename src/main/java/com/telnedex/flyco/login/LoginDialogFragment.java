/*
 * Shows a full-screen login dialog and runs both manual and automatic login against the server. On
 * view creation it fetches the password policy and the single sign-on company list, plays a
 * looping background video, and wires the submit and forgot-password actions. Submitting checks
 * connectivity, the loaded policy and the user name, then posts the credentials. The static login
 * entry point shows the dialog when no account is stored, or else logs in automatically with the
 * stored token or credentials. Every request ends in LoginCallback, which stores the returned
 * user, notifies the shared static listener and closes the dialog. A failed automatic login resets
 * the app to the splash screen.
 */
package com.telnedex.flyco.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.account.PasswordPolicyInstance;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.application.FlycoApp;
import com.telnedex.flyco.dialog.BaseDialogFragment;
import com.telnedex.flyco.model.CompanyModel;
import com.telnedex.flyco.model.JsonResultModel;
import com.telnedex.flyco.model.PasswordPolicyModel;
import com.telnedex.flyco.model.UserAccountModel;
import com.telnedex.flyco.model.ValidateModel;
import com.telnedex.flyco.preferences.FlycoPreferences;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServiceListener;
import com.telnedex.flyco.service.MobiServiceRequest;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.splash.SplashActivity;
import com.telnedex.flyco.util.MobiLog;
import com.telnedex.flyco.util.NetworkUtil;
import com.telnedex.flyco.util.TintUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:<br>
 * Login dialog fragment. This class contains methods and listeners to log in
 * manually and/or automatically.
 */
public class LoginDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Written by LoginCallback on each successful login, so it holds the id from the most recent
     * success and keeps it after a later failure.
     */
    public static String userId;

    public static String TAG = LoginDialogFragment.class.getSimpleName();

    /**
     * Static and shared by every instance: each newInstance call replaces it, and loginManually
     * hands the current value to its callback, so the last dialog created decides who is notified.
     */
    private static MobiServiceListener listener;
    private View view;

    EditText userName, password;
    Button submit;

    private ArrayList<CompanyModel> companyModels = new ArrayList<CompanyModel>();
    private RecyclerView companiesRecyclerView;

    /**
     * Request code for the company web view; it is passed to the host activity's
     * startActivityForResult, so the result reaches the activity, not this fragment.
     */
    private static int ACTIVE_DIRECTORY = 1;


    /**
     * This methods get instance of class, additionally sets listener service for actions which are
     * performed on the client side.
     *
     * @param listener you can transfer your custom listener, see {@link MobiServiceListener} for more info.
     * @return instance of {@link LoginDialogFragment}
     */
    public static LoginDialogFragment newInstance(MobiServiceListener listener) {
        // The listener goes into a static field, not the fragment arguments, so a re-created
        // fragment still sees whatever value was set last.
        LoginDialogFragment frag = new LoginDialogFragment();
        LoginDialogFragment.listener = listener;

        return frag;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //Remove dialog title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the app theme instead of the default dialog theme, so the dialog looks like a
        // normal app screen.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
    }


    @Override
    public void onResume() {
        super.onResume();


        // Relies on the view field set at the end of onViewCreated, which always runs before
        // onResume; this restarts the video when the dialog returns to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            playVideo(view);
    }


    private void playVideo(final View view) {

        final VideoView videoView = (VideoView) view.findViewById(R.id.videoView);

        videoView.setVisibility(View.VISIBLE);
        final Uri video;
        try {
            video = Uri.parse("android.resource://" + view.getContext().getPackageName()
                    + "/" + R.raw.login_animation);
            final MediaController mediaController = new MediaController(view.getContext());
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(video);
            // Restart the video when it finishes so it loops
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mediaPlayer) {
                    // Setting the URI again on each completion restarts playback from the start
                    // instead of seeking.
                    videoView.setMediaController(mediaController);
                    videoView.setVideoURI(video);
                    videoView.requestFocus();
                    videoView.start();

                }
            });
            videoView.requestFocus();
            videoView.start();
        } catch (Exception ex) {
            // Fallback when playback setup throws: the video area shows a solid app colour instead
            // of a blank view.
            videoView.setBackgroundColor(getResources().getColor(R.color.app_blue));
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_login, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userName = (EditText) view.findViewById(R.id.username);
        password = (EditText) view.findViewById(R.id.password);
        submit = (Button) view.findViewById(R.id.submit);
        companiesRecyclerView = (RecyclerView) view.findViewById(R.id.companiesRecyclerView);

        // Both requests start as soon as the view exists. Manual login cannot go ahead until the
        // policy arrives, and loginManually asks for it again if it is still missing.
        requestPasswordPolicy();
        getSingleSignOnCompanies();

        TintUtil.setButtonTintWithResId(submit, R.color.app_red);

        submit.setOnClickListener(this);

        TextView forgotPassword = (TextView) view.findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            playVideo(view);

        // Kept so onResume can restart the video without a view argument.
        this.view = view;
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the dialog, for example with back, closes the host activity, so the user
        // cannot get past the dialog without logging in.
        getActivity().finish();
    }


    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.submit:
                    // The user name is trimmed before the empty check and before it is sent, but
                    // the password is not. A password of only spaces is therefore accepted, while
                    // a user name of only spaces is rejected.
                    if (!(userName.getText().toString().trim().equals("")) && !(password.getText().toString().equals(""))) {

                        loginManually(userName.getText().toString().trim(), password.getText().toString());
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.emptyFieldWarningLogin), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.forgotPassword:
                    // The activity can be gone if a click arrives after detach; the fragment
                    // manager is taken from it.
                    if (getActivity() == null)
                        return;
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    ForgotPassDialogFragment forgotPassDialogFragment = new ForgotPassDialogFragment();
                    forgotPassDialogFragment.show(fm, ForgotPassDialogFragment.TAG);
                    break;

            }
        } catch (Exception ex) {
            // Any exception thrown in a click handler ends here as a generic "log in again" toast.
            Toast.makeText(getActivity(), R.string.login_again,
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * This method shows login screen to user for manual login when no user account is stored,
     * otherwise it logs in automatically.
     *
     * @param context  the activity that hosts the login dialog
     * @param listener you can transfer your custom listener, see {@link MobiServiceListener} for more info.
     */
    public static void login(Context context, MobiServiceListener listener) {
        // Three outcomes. With no stored account and an AppCompatActivity context, the dialog is
        // shown unless one tagged TAG already exists. With no stored account and any other
        // context, nothing happens. With a stored account, login runs in the background without
        // UI.
        if (FlycoPreferences.getUserAccount() == null) {
            if (context instanceof AppCompatActivity) {
                AppCompatActivity activity = (AppCompatActivity) context;
                FragmentManager fm = activity.getSupportFragmentManager();

                if (fm.findFragmentByTag(TAG) == null) {
                    LoginDialogFragment loginFragment = newInstance(listener);
                    loginFragment.show(fm, TAG);
                }
            }
        } else {
            loginAutomatically(listener);
        }
    }


    /**
     * This method manually logs in to system. This method is called when the submit button is clicked.
     *
     * @param username     the entered user name
     * @param userPassword the entered password
     */
    public void loginManually(String username, final String userPassword) {
        // Checks run in order: connectivity, policy loaded, user name valid. Only then is the form
        // posted. If the policy is not loaded yet, the user sees a wait message and must tap
        // submit again after it arrives.
        if (NetworkUtil.isConnected(getActivity())) {


            if (PasswordPolicyInstance.getInstance().passwordPolicyModel != null) {
                ValidateModel validateModel = PasswordPolicyInstance.getInstance().validateUsername(username);

                if (validateModel.isValid()) {
                    HttpUrl url = HttpUrl.parse(MobiServices.LOGIN);

                    MobiRequestParams body = new MobiRequestParams();
                    body.put("username", username);
                    body.put("password", userPassword);

                    RequestBody formBody = body.getAsFormBody();

                    Request request = new Request.Builder()
                            .url(url)
                            .post(formBody)
                            .build();

                    MobiLog.d("MobiServiceRequest", request.toString());

                    // Passing the fragment changes how the callback behaves: on success it
                    // dismisses this dialog, and on server rejection it calls onFail instead of
                    // forcing a logout.
                    MobiREST.getClient().newCall(request).enqueue(new LoginCallback(this, listener));
                } else {
                    Toast.makeText(getContext(), validateModel.getWarningMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.wait_while_requesting), Toast.LENGTH_SHORT).show();
                requestPasswordPolicy();
            }
        } else {
            Toast.makeText(getActivity(), R.string.login_internet,
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * This method logs in with the stored user account, using its token if present,
     * otherwise its user name and password.
     *
     * @param listener you can transfer your custom listener, see {@link MobiServiceListener} for more info.
     */
    public static void loginAutomatically(final MobiServiceListener listener) {
        // A null or empty token falls back to posting the stored user name and password; any other
        // token goes through loginWithToken.
        UserAccountModel user = FlycoPreferences.getUserAccount();
        if (user == null) return;
        if (user.getWsToken() == null || user.getWsToken().equals("")) {
            HttpUrl url = HttpUrl.parse(MobiServices.LOGIN);

            MobiRequestParams body = new MobiRequestParams();
            body.put("username", user.getUserName());
            body.put("password", user.getPassword());

            RequestBody formBody = body.getAsFormBody();

            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();

            MobiLog.d("MobiServiceRequest", request.toString());

            // The callback gets no fragment here, so a rejected automatic login leads to
            // forceLogoutUser, and a 403 leads to onLoginFail.
            MobiREST.getClient().newCall(request).enqueue(new LoginCallback(listener));
        } else {
            loginWithToken(listener, user.getWsToken());
        }
    }


    public static void loginWithToken(MobiServiceListener listener, String wsToken) {
        // Sends a GET with the token as a query parameter, for example token=abc appended to
        // SERVICE_WS_CLIENT_LOGIN. No body is sent, unlike the credential login.
        HttpUrl url = HttpUrl.parse(MobiServices.SERVICE_WS_CLIENT_LOGIN)
                .newBuilder()
                .addQueryParameter("token", wsToken)
                .build();

        Request request = new Request.Builder()
                .tag(MobiServiceRequest.TAG)
                .url(url).build();

        MobiREST.getClient().newCall(request).enqueue(new LoginCallback(listener));
    }


    /**
     * This method logs out the logged in user, clears stored preferences and restarts
     * the app at the splash screen.
     */
    public static void forceLogoutUser() {
        // Clears the stored account, then all shared preferences, then the in-memory user, so
        // nothing can log in automatically again before the splash screen starts.
        FlycoPreferences.setUserAccount(null);
        FlycoPreferences.cleanSharedPreferences();
        UserAccountInstance.setUser(null);
        if (FlycoApp.getAppContext() != null) {
            Intent intent = new Intent(FlycoApp.getAppContext(), SplashActivity.class);
            // CLEAR_TASK together with NEW_TASK discards the existing back stack, leaving the
            // splash screen as the only activity. NEW_TASK is also needed when starting an
            // activity from the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FlycoApp.getAppContext().startActivity(intent);
        }
    }

    /**
     * Handles every login response on OkHttp's background thread. A null fragment marks an
     * automatic login, and that changes how failures are handled.
     */
    public static class LoginCallback implements Callback {

        private MobiServiceListener listener;
        private LoginDialogFragment fragment;

        public LoginCallback(MobiServiceListener listener) {
            this.listener = listener;
        }

        public LoginCallback(LoginDialogFragment fragment, MobiServiceListener listener) {
            this(listener);
            this.fragment = fragment;
        }

        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {

            Gson gson = new Gson();
            JsonResultModel jsonResult = null;
            try {
                // If parsing throws, jsonResult stays null and the response is handled like any
                // body that is not a valid result.
                jsonResult = gson.fromJson(response.body().charStream(), JsonResultModel.class);
            } catch (Exception ignored) {
            }

            MobiLog.d(TAG, response.body().toString());
            // The body is closed once it has been read, to release the connection.
            response.body().close();

            if (jsonResult != null) {
                if (jsonResult.isSuccessful()) {

                    // The user is decoded from the result's data. It is then stored in memory, its
                    // password policy replaces the one fetched earlier, and it is persisted so
                    // later launches can log in automatically.
                    UserAccountModel user = gson.fromJson(jsonResult.getData(), UserAccountModel.class);
                    UserAccountInstance.setUser(user);


                    PasswordPolicyInstance.getInstance().initPasswordPolicyModel(user.getPasswordPolicyModel());

                    FlycoPreferences.setUserAccount(user);

                    userId = user.getUserId();

                    MobiLog.i(TAG, "get user id: " + userId);

                    UserAccountInstance.sendFcmTokenToServer(FlycoApp.getAppContext());

                    if (listener != null) {
                        // Called on the background thread; only the dialog dismissal is posted to
                        // the UI thread. The dialog is dismissed only when a listener is present.
                        listener.onLoginSuccess();
                        if (fragment != null && fragment.getDialog() != null) {
                            fragment.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.getDialog().dismiss();
                                }
                            });
                        }
                    }
                } else {
                    // When the server rejects the login: a manual login reports the message
                    // through onFail, and an automatic login forces a logout. Both happen only
                    // when a listener is present.
                    if (listener != null) {
                        String message = jsonResult.getMessage();
                        if (fragment != null) {
                            listener.onFail(message);
                        } else {
                            forceLogoutUser();
                        }
                    }
                }

            } else {
                // Only a 403 with an unparseable body is reported. Manual login calls
                // onLoginCancel, and automatic login calls onLoginFail with the change-password
                // message. Every other status falls straight into the empty onFailure.
                if (response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                    if (listener != null) {
                        if (fragment != null) {
                            listener.onLoginCancel();
                        } else {
                            listener.onLoginFail(FlycoApp.getAppContext().getString(R.string.change_password_message));
                        }
                    }
                }
                onFailure(response.request(), new IOException());
            }
        }
    }

    private void getSingleSignOnCompanies() {

        // Loads the single sign-on companies and shows their logos; tapping a logo starts the web
        // view login for that company.
        HttpUrl url = HttpUrl.parse(MobiServices.SINGLE_SIGN_ON_COMPANY_LIST);

        Request request = new Request.Builder()
                .url(url)
                .build();

        new MobiServiceRequest(getContext(), request, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement data) {
                MobiLog.i("data", data.toString());

                Gson gson = new Gson();

                // The TypeToken keeps the generic List<CompanyModel> type, which a plain class
                // literal would lose, so Gson can build the list elements.
                Type companyModelListType = new TypeToken<List<CompanyModel>>() {
                }.getType();
                companyModels = gson.fromJson(data, companyModelListType);
                SsoCompanyAdapter adapter = new SsoCompanyAdapter(new SsoCompanyAdapter.CompanyClickListener() {
                    @Override
                    public void onCompanyClicked(CompanyModel company) {
                        // The selected company travels as an intent extra. The host activity
                        // receives the result under ACTIVE_DIRECTORY.
                        Intent intent = new Intent(getActivity().getApplicationContext(), ActiveDirectoryWebview.class);
                        intent.putExtra(ActiveDirectoryWebview.SELECTED_COMPANY, company);
                        getActivity().startActivityForResult(intent, ACTIVE_DIRECTORY);
                    }
                }, getActivity());
                adapter.setData(companyModels);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                // A fresh adapter and layout manager are attached on each successful response,
                // replacing whatever was shown before.
                companiesRecyclerView.setAdapter(adapter);
                companiesRecyclerView.setLayoutManager(linearLayoutManager);
            }
        });
    }


    /**
     * This method gets password policy.
     */
    private void requestPasswordPolicy() {
        // Stores the fetched policy in the PasswordPolicyInstance singleton, which loginManually
        // checks before validating the user name. A successful login later replaces it with the
        // policy that comes with the user.
        HttpUrl url = HttpUrl.parse(MobiServices.PASSWORD_POLICY_SERVICE_URL);

        Request request = new Request.Builder()
                .url(url)
                .build();


        new MobiServiceRequest(getContext(), request, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement data) {
                MobiLog.i("data", data.toString());

                Gson gson = new Gson();
                PasswordPolicyModel passwordPolicyModel = gson.fromJson(data, PasswordPolicyModel.class);
                PasswordPolicyInstance.getInstance().initPasswordPolicyModel(passwordPolicyModel);
            }
        });
    }
}
