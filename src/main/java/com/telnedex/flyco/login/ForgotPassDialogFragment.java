/*
 * A dialog that asks for an email address and, if the address matches Android's email pattern,
 * sends it to a forgot-password endpoint. On success it shows the server's message and closes
 * itself. Config.IS_SYVALIN decides which of two endpoints is used.
 */
package com.telnedex.flyco.login;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.application.Config;
import com.telnedex.flyco.dialog.BaseDialogFragment;
import com.telnedex.flyco.service.SyvaLinServices;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServiceListener;
import com.telnedex.flyco.service.MobiServices;

public class ForgotPassDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = ForgotPassDialogFragment.class.getName();
    public static final String FC_TAG = "isFlycCollege";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature has to be requested before content is added, so it is done on the
        // dialog before it is shown.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dialog_forgot_pass, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.sendButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sendButton) {
            sendForgotPass();
        }
    }

    private void sendForgotPass() {
        // Without a view there is no field to read, so the click does nothing.
        if (getView() != null) {
            TextInputEditText forgotField = getView().findViewById(R.id.emailText);
            // The untrimmed text is both validated and sent, so leading or trailing spaces make an
            // otherwise valid address fail the pattern.
            if (Patterns.EMAIL_ADDRESS.matcher(forgotField.getText().toString()).matches()) {
                String url = Config.IS_SYVALIN ? SyvaLinServices.forgotPasswordServiceUrlFC : MobiServices.FORGOT_PASSWORD;
                MobiRequestParams mobiRequestParams = new MobiRequestParams();
                mobiRequestParams.put("email", forgotField.getText().toString());
                MobiREST.get(getActivity(), url, mobiRequestParams, new MobiServiceListener() {
                    @Override
                    public void onLoginFail(String message) {
                    }

                    @Override
                    public void onLoginSuccess() {
                    }

                    // Does nothing but return true, so the dialog stays open after a failed
                    // request.
                    @Override
                    public boolean onFail(String message) {
                        return true;
                    }

                    @Override
                    public void onSuccess(String message, JsonElement data) {
                        // A null message skips the toast, but the dialog is still dismissed.
                        if(message != null){
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                        // dismissAllowingStateLoss avoids an exception when the response arrives
                        // after the host has saved its state.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onLoginCancel() {
                    }
                });
            } else {
                Toast.makeText(getActivity(), R.string.please_enter_valid_email, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
