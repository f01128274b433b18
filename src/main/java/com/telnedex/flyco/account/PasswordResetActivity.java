/*
 * Lets the user choose and submit a new password. Every edit to the new-password field is checked
 * again against the shared policy, and the hint text and field border turn green or red. The
 * update button needs a network connection, a non-empty and valid password, and a matching
 * confirmation before it posts both fields to the reset service. On success the returned user
 * replaces the in-memory and saved accounts, the shared refresh flag is set, and both fields are
 * cleared.
 */
package com.telnedex.flyco.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.model.UserAccountModel;
import com.telnedex.flyco.model.ValidateModel;
import com.telnedex.flyco.preferences.FlycoPreferences;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.NetworkUtil;

public class PasswordResetActivity extends BaseMenuActivity implements View.OnClickListener {

    private LinearLayout warningContainerView;
    private TextView warningTextView;
    private EditText confirmPasswordEditText;
    private EditText newPasswordEditText;
    /**
     * The border layout around the new-password field is coloured to match the validation result.
     */
    private RelativeLayout editTextBorder;
    private TextView passwordRequirementsTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_password_reset);
        setToolbarTitle(getString(R.string.password_reset_title));

        warningContainerView = (LinearLayout) findViewById(R.id.warningContainerView);
        warningTextView = (TextView) findViewById(R.id.warningTextView);
        editTextBorder = (RelativeLayout) findViewById(R.id.newPasswordEditTextBorder);
        newPasswordEditText = (EditText) findViewById(R.id.newPasswordEditText);
        confirmPasswordEditText = (EditText) findViewById(R.id.confirmPasswordEditText);
        passwordRequirementsTextView = (TextView) findViewById(R.id.passwordRequirementsTextView);
        Button updateButton = (Button) findViewById(R.id.updateButton);

        updateButton.setOnClickListener(this);


        newPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s; both hold the same text after the change.
                ValidateModel validateModel = PasswordPolicyInstance.getInstance().validatePassword(newPasswordEditText.getText().toString());
                if (validateModel.isValid()){
                    passwordRequirementsTextView.setText(getString(R.string.password_suitable));
                    passwordRequirementsTextView.setTextColor(getColor(R.color.app_green));
                    editTextBorder.setBackgroundColor(getColor(R.color.app_green));
                }
                else {
                    passwordRequirementsTextView.setTextColor(getColor(R.color.app_red));
                    // The warning lists the message of each failing rule, one per line.
                    passwordRequirementsTextView.setText(validateModel.getWarningMessage());
                    editTextBorder.setBackgroundColor(getColor(R.color.app_red));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
         // The text watcher is in place before initView runs. initView reads
         // UserAccountInstance.getUser(), so a user must already be in memory.
         initView();
    }

    private void initView() {
        UserAccountModel user = UserAccountInstance.getUser();
        // The warning box is hidden when no change is required or the user is an Active Directory
        // user. Otherwise it is shown only when a policy is loaded, with the policy's long
        // description.
        if (!user.isPasswordChangeRequired() || user.isActiveDirectoryUser()) {
            warningContainerView.setVisibility(View.GONE);
        } else {
            if (PasswordPolicyInstance.getInstance().passwordPolicyModel != null){
                warningContainerView.setVisibility(View.VISIBLE);
                warningTextView.setText(PasswordPolicyInstance.getInstance().passwordPolicyModel.getLongDescription());
            }
        }
        initPasswordControlViews();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.updateButton:
                if (NetworkUtil.isConnected(this)) {
                    updateButtonTouched();
                } else {
                    showErrorMessage(R.string.need_internet);
                }
                break;
        }
    }

    private void updateButtonTouched() {

        // Empty input is checked before policy validation so that it gets its own message.
        if (newPasswordEditText.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.empty_password_warning_message), Toast.LENGTH_SHORT).show();
        } else {
            ValidateModel validateModel = PasswordPolicyInstance.getInstance().validatePassword(newPasswordEditText.getText().toString());
            if (validateModel.isValid()){
                // The confirmation is compared only after the password passes the policy.
                if (newPasswordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())) {
                    requestPasswordReset(newPasswordEditText.getText().toString(), confirmPasswordEditText.getText().toString());
                } else {
                    Toast.makeText(this, getString(R.string.passwords_not_match_warning_message), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(this, validateModel.getWarningMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void initPasswordControlViews() {
        // Sets only the hint text, not the colours. After a successful reset the field is empty,
        // so the hint shows either "suitable" or the list of failing rules for an empty password.
        ValidateModel validateModel = PasswordPolicyInstance.getInstance().validatePassword(newPasswordEditText.getText().toString());
        if (validateModel.isValid()){
            passwordRequirementsTextView.setText(getString(R.string.password_suitable));
        }
        else {
            passwordRequirementsTextView.setText(validateModel.getWarningMessage());
        }
    }


    private void requestPasswordReset(String password, String repeatedPassword) {

        MobiRequestParams requestParams = new MobiRequestParams();
        // Both values are sent, although the client has already checked that they are equal.
        requestParams.put("password", password);
        requestParams.put("password_repeat", repeatedPassword);

        String url = MobiServices.PASSWORD_RESET_SERVICE_URL;
        MobiREST.post(this, url, requestParams, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement data) {
                // The response data is parsed as a full user model.
                UserAccountModel userAccountModel = new Gson().fromJson(data, UserAccountModel.class);

                UserAccountInstance.setUser(userAccountModel);
                // Saving to preferences keeps the new account across restarts; AccountInfoFragment
                // falls back on it when memory is empty.
                FlycoPreferences.setUserAccount(userAccountModel);
                UserAccountInstance.setRefreshNeeded(true);
                showInfoMessageBox(R.string.password_changed_successfully);
                newPasswordEditText.setText("");
                confirmPasswordEditText.setText("");
                // Runs again after the fields are cleared so the hint describes the empty field.
                initPasswordControlViews();
            }
        });
    }
}
