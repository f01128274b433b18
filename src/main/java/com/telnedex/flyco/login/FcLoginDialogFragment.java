/*
 * Signs the user in against a login service, either through a full-screen dialog where email and
 * password are typed or silently from an account saved in preferences. login decides which: with
 * no saved account it shows the dialog once per fragment manager. Otherwise loginAutomatically
 * either posts the saved credentials again or, when a ws token exists, opens a session with that
 * token. Every request ends in LoginCallback. On success it stores the returned user in memory and
 * preferences, sets the password policy and the static userId, then notifies the listeners. When a
 * saved-credential login is rejected, it wipes the saved account and restarts at MainActivity in a
 * new task.
 */
package com.telnedex.flyco.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.telnedex.flyco.R;
import com.telnedex.flyco.account.PasswordPolicyInstance;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.application.FlycoApp;
import com.telnedex.flyco.model.JsonResultModel;
import com.telnedex.flyco.model.UserAccountModel;
import com.telnedex.flyco.preferences.FlycoPreferences;
import com.telnedex.flyco.service.SyvaLinServices;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServiceListener;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.MobiLog;
import com.telnedex.flyco.util.NetworkUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import syvalin.MainActivity;

import java.io.IOException;

public class FcLoginDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Static and overwritten by every successful login callback, so it holds the id of the most
     * recent user across all instances.
     */
    public static String userId;
    public static String TAG = FcLoginDialogFragment.class.getSimpleName();

    /**
     * Set only by newInstance and not kept in the arguments, so both listeners are null if the
     * framework recreates the dialog.
     */
    MobiServiceListener listener;
    LoginListener loginListener;

    EditText userName, password;
    Button submit;

    public static FcLoginDialogFragment newInstance(MobiServiceListener listener, LoginListener loginListener) {
        FcLoginDialogFragment frag = new FcLoginDialogFragment();
        frag.listener = listener;
        frag.loginListener = loginListener;
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, which is why it happens here,
        // before the dialog is shown.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the app theme to the dialog window rather than a dialog style.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fc_login_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userName = view.findViewById(R.id.username);
        password = view.findViewById(R.id.password);
        submit = view.findViewById(R.id.submit);
        TextView forgot = view.findViewById(R.id.forgotPassword);
        // The close button only dismisses; dismiss does not trigger onCancel, so the host activity
        // stays open.
        view.findViewById(R.id.closeDialogImageButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        submit.setOnClickListener(this);
        forgot.setOnClickListener(this);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the dialog, for example with back, also finishes the host activity;
        // getActivity() is expected to be non-null here.
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.forgotPassword:
                    if (getActivity() != null) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();

                        ForgotPassDialogFragment fragment = new ForgotPassDialogFragment();
                        fragment.show(fm, ForgotPassDialogFragment.TAG);
                    }
                    break;
                case R.id.submit:
                    // The username is trimmed before both the empty check and sending, while the
                    // password is checked and sent exactly as typed, so spaces in it are kept.
                    if (userName.getText().toString().trim().equals("") || password.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), getString(R.string.emptyFieldWarningLogin), Toast.LENGTH_SHORT).show();
                    } else {
                        loginManually(userName.getText().toString().trim(), password.getText().toString());
                    }
                    break;
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.login_again, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the non-LMS client-login endpoint when a session is opened by token.
     */
    public static void login(Context context, MobiServiceListener listener, LoginListener loginListener) {
        login(context, listener, false, loginListener);
    }

    public static void login(Context context, MobiServiceListener listener, boolean lms, LoginListener loginListener) {
        UserAccountModel userAccountModel = FlycoPreferences.getUserAccount();
        if (userAccountModel == null) {
            // Only an AppCompatActivity can host the dialog; from any other context nothing
            // happens and neither listener is called.
            if (context instanceof AppCompatActivity) {
                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                // The tag lookup keeps a second dialog from stacking when login is requested while
                // one is already showing.
                if (fm.findFragmentByTag(TAG) == null) {
                    newInstance(listener, loginListener).show(fm, TAG);
                }
            }
        } else {
            loginAutomatically(context, listener, lms);
        }
    }

    public static void openSessionOnLMS(MobiServiceListener listener, Context context) {
        openUserSession(listener, context, true);
    }

    /**
     * isForLMS picks between two client-login endpoints. In both, the in-memory user's token is
     * appended with "&", so UserAccountInstance must already hold a user; otherwise onFail is
     * called at once on the calling thread.
     */
    public static void openUserSession(MobiServiceListener listener, Context context, boolean isForLMS) {
        String loginUrl = SyvaLinServices.wsClientloginServiceUrl;
        if (isForLMS) {
            loginUrl = MobiServices.SERVICE_WS_CLIENT_LOGIN;
        }

        if (UserAccountInstance.getUser() != null) {
            HttpUrl httpUrl = HttpUrl.parse(loginUrl + "&token=" + UserAccountInstance.getUser().getWsToken());
            Request request = new Request.Builder()
                    .url(httpUrl)
                    .get()
                    .build();
            // enqueue runs the call on an OkHttp worker thread, so LoginCallback does not run on
            // the UI thread.
            MobiREST.getClient().newCall(request).enqueue(new LoginCallback(listener));
        } else {
            listener.onFail("You need to log in to the system in order to countinue.");
        }
    }

    public void loginManually(String username, String password) {
        if (NetworkUtil.isConnected(getActivity())) {
            MobiRequestParams params = new MobiRequestParams();
            params.put("email", username);
            params.put("password", password);

            HttpUrl httpUrl = HttpUrl.parse(SyvaLinServices.loginServiceUrlFC);
            // params always holds two entries here, so the form body is always built.
            RequestBody requestBody = !params.isEmpty() ? params.getAsFormBody() : null;
            Request request = new Request.Builder()
                    .url(httpUrl)
                    .post(requestBody)
                    .build();
            // This constructor links the callback to the dialog so it can toast and dismiss on the
            // UI thread.
            MobiREST.getClient().newCall(request).enqueue(new LoginCallback(this, listener));
        } else {
            Toast.makeText(getActivity(), R.string.login_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A missing or empty token means a full credential login is needed; otherwise the token alone
     * is used to open a session.
     */
    private static void loginAutomatically(Context context, MobiServiceListener listener, boolean lms) {
        UserAccountModel userAccountModel = FlycoPreferences.getUserAccount();
        if (userAccountModel != null) {
            if (userAccountModel.getWsToken() == null || userAccountModel.getWsToken().equals("")) {
                requestLogin(listener, lms);
            } else {
                openUserSession(listener, context, lms);
            }
        }
    }

    /**
     * Posts the email and password saved in preferences; the callback gets no fragment, so a
     * rejected login takes the sign-out branch.
     */
    private static void requestLogin(MobiServiceListener listener, boolean lms) {
        UserAccountModel userAccountModel = FlycoPreferences.getUserAccount();
        String loginUrl = SyvaLinServices.loginServiceUrlFC;
        if (userAccountModel != null) {
            MobiRequestParams params = new MobiRequestParams();
            params.put("email", userAccountModel.getUserName());
            params.put("password", userAccountModel.getPassword());
            HttpUrl httpUrl = HttpUrl.parse(loginUrl);
            RequestBody requestBody = !params.isEmpty() ? params.getAsFormBody() : null;
            Request request = new Request.Builder()
                    .url(httpUrl)
                    .post(requestBody)
                    .build();
            MobiLog.d("MobiServiceRequest", request.toString());
            MobiREST.getClient().newCall(request).enqueue(new LoginCallback(listener));
        }
    }

    public interface LoginListener {
        void onLoginCompleted();

        void onLoginFailed();
    }

    /**
     * Shared by all login paths; a fragment reference marks a manual login from the dialog, which
     * changes both success and failure handling.
     */
    public static class LoginCallback implements Callback {

        private MobiServiceListener listener;
        private FcLoginDialogFragment fragment;

        public LoginCallback(MobiServiceListener listener) {
            this.listener = listener;
        }

        public LoginCallback(FcLoginDialogFragment fragment, MobiServiceListener listener) {
            this(listener);
            this.fragment = fragment;
        }

        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onResponse(Response response) throws IOException {
            Gson gson = new Gson();
            JsonResultModel jsonResultModel = null;
            try {
                // Parse errors are swallowed, which leaves jsonResultModel null so control falls
                // to the final else branch.
                jsonResultModel = gson.fromJson(response.body().charStream(), JsonResultModel.class);
            } catch (Exception e) {
            }

            MobiLog.d(TAG, response.body().toString());
            response.body().close();
            if (jsonResultModel != null) {
                if (jsonResultModel.isSuccessful()) {
                    // The envelope's data element is mapped to the user, which then becomes the
                    // in-memory user, the saved account and the source of the password policy, in
                    // that order.
                    UserAccountModel userAccountModel = gson.fromJson(jsonResultModel.getData(), UserAccountModel.class);
                    UserAccountInstance.setUser(userAccountModel);
                    FlycoPreferences.setUserAccount(userAccountModel);
                    PasswordPolicyInstance.getInstance().initPasswordPolicyModel(userAccountModel.getPasswordPolicyModel());

                    userId = userAccountModel.getUserId();
                    MobiLog.i(TAG, "get user id: " + userId);
                    // Without a service listener the user is stored but nobody is notified, the
                    // dialog included.
                    if (listener != null) {
                        listener.onLoginSuccess();
                        // A non-null getDialog() means the dialog is still attached; loginListener
                        // is called here on the OkHttp thread, while the toast and dismiss are
                        // posted to the UI thread.
                        if (fragment != null && fragment.getDialog() != null) {
                            if (fragment.loginListener != null) {
                                fragment.loginListener.onLoginCompleted();
                            }
                            fragment.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(fragment.getContext(), "Login successfull", Toast.LENGTH_SHORT).show();
                                    fragment.getDialog().dismiss();
                                }
                            });
                        }
                    }
                } else if (listener != null) {
                    // The server message is captured in a final local so the posted Runnable can
                    // use it.
                    final String message = jsonResultModel.getMessage();
                    if (fragment != null) {
                        fragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLoginFail(message);
                                Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // Without a dialog, the failure came from saved credentials, so the saved
                        // account and all preferences are wiped and MainActivity starts with a
                        // cleared back stack; NEW_TASK is required because the application context
                        // is not an activity.
                        FlycoPreferences.setUserAccount(null);
                        FlycoPreferences.cleanSharedPreferences();
                        UserAccountInstance.setUser(null);
                        if (FlycoApp.getAppContext() != null) {
                            Intent intent = new Intent(FlycoApp.getAppContext(), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            FlycoApp.getAppContext().startActivity(intent);
                        }
                    }
                }
            } else {
                onFailure(response.request(), new IOException());
            }
        }
    }
}
