/*
 * Shows the signed-in user's details with logout and password-reset buttons. On view creation the
 * reset button is hidden for Active Directory users. Each resume fills the text fields from the
 * in-memory user, falls back to the saved account, and opens the login dialog when neither exists.
 * Both buttons share one click handler, which sends logout to UserAccountInstance's confirmation
 * dialog and reset to PasswordPolicyInstance's reset screen.
 */
package com.telnedex.flyco.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.login.LoginDialogFragment;
import com.telnedex.flyco.model.UserAccountModel;
import com.telnedex.flyco.preferences.FlycoPreferences;
import com.telnedex.flyco.util.TintUtil;

public class AccountInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * AccountActivity uses this tag when it adds the fragment.
     */
    public static String TAG = AccountInfoFragment.class.getSimpleName();

    public static AccountInfoFragment newInstance() {
        return new AccountInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button logoutButton = (Button) view.findViewById(R.id.logoutButton);
        Button resetPasswordButton = (Button) view.findViewById(R.id.resetPasswordButton);
        // The in-memory user is used first, then the saved account, as in onResume. Active
        // Directory users never see the reset button.
        UserAccountModel user = UserAccountInstance.getUser() != null ? UserAccountInstance.getUser() : FlycoPreferences.getUserAccount();
        if (user != null && user.isActiveDirectoryUser()){
            resetPasswordButton.setVisibility(View.GONE);
        }
        else {
            resetPasswordButton.setVisibility(View.VISIBLE);
        }
        resetPasswordButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        TintUtil.setButtonTintWithResId(logoutButton, R.color.app_red);
        TintUtil.setButtonTintWithResId(resetPasswordButton, R.color.app_red);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so returning from another screen redraws whichever user is
        // current at that point.
        UserAccountModel userAccount = UserAccountInstance.getUser();
        if (userAccount != null) {
            setUserAccount(userAccount);
        } else if (FlycoPreferences.getUserAccount() != null) {
            setUserAccount(FlycoPreferences.getUserAccount());
        } else {
            // With no user in memory or in preferences, the login dialog is shown and no fields
            // are filled.
            LoginDialogFragment.login(getActivity(), null);
        }

    }


    /**
     * Called only from onResume, when getView() returns the created view. Each field is set
     * straight from the model's getter.
     */
    private void setUserAccount(UserAccountModel userAccountModel) {
        TextView username = (TextView) getView().findViewById(R.id.usernameText);
        TextView company = (TextView) getView().findViewById(R.id.companyText);
        TextView mobile = (TextView) getView().findViewById(R.id.mobileText);
        TextView phone = (TextView) getView().findViewById(R.id.phoneText);
        TextView address = (TextView) getView().findViewById(R.id.addressText);

        username.setText(userAccountModel.getUserName());
        company.setText(userAccountModel.getCompany());
        mobile.setText(userAccountModel.getMobile());
        phone.setText(userAccountModel.getPhone());
        address.setText(userAccountModel.getAddress());
    }



    @Override
    public void onClick(View view) {
        // One listener serves both buttons and is told apart by view id; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.logoutButton:
                UserAccountInstance.logout(getActivity());
                break;
            case R.id.resetPasswordButton:
                PasswordPolicyInstance.getInstance().goToPasswordResetActivity(getActivity());
                break;
        }
    }
}
