/*
 * Builds a read-only account screen from the serialized account in its arguments and wires each
 * button to a navigation action. Courses open through the navigation manager, logout asks for
 * confirmation, and password reset goes to the policy's reset activity. Certificates first open an
 * LMS session, and its listener starts the certificate list. Name, email and phone come from the
 * argument copy, while the password warning checks the current global user.
 */
package syvalin.ui.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.account.PasswordPolicyInstance;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.login.FcLoginDialogFragment;
import com.telnedex.flyco.model.UserAccountModel;
import com.telnedex.flyco.reports.CertificateListActivity;
import com.telnedex.flyco.service.MobiServiceListener;

import syvalin.common.BaseSyvalinFragment;
import syvalin.ui.myCourses.MyCoursesFragment;

/**
 * Shows the account passed in at construction and links to courses, certificates, password reset
 * and logout. The account is kept in the arguments, so a recreated fragment still shows it.
 */
public class UserDetailFragment extends BaseSyvalinFragment {

    private UserAccountModel userAccountModel;

    /**
     * A public no-argument constructor lets the system recreate the fragment; the account is then
     * read back from the saved arguments in onCreate.
     */
    public UserDetailFragment() {
    }

    public UserDetailFragment(UserAccountModel userAccountModel) {
        Bundle args = new Bundle();
        args.putSerializable("userAccountModel", userAccountModel);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the account stored under this key by the one-argument constructor; onViewCreated
        // uses this field, so the arguments must hold it before the view is built.
        userAccountModel = (UserAccountModel) getArguments().getSerializable("userAccountModel");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView nameTextView = view.findViewById(R.id.nameTextView);
        TextView emailTextView = view.findViewById(R.id.emailTextView);
        TextView phoneTextView = view.findViewById(R.id.phoneTextView);
        TextView passwordWarningTextView = view.findViewById(R.id.passwordWarningTextView);

        nameTextView.setText(userAccountModel.getName());
        emailTextView.setText(userAccountModel.getEmail());
        phoneTextView.setText(userAccountModel.getPhone());

        // The warning depends on the global user's flag, not on the account passed in. When a
        // change is required but no password policy is loaded, the visibility is not set here and
        // stays as the layout defines it.
        if(UserAccountInstance.getUser().isPasswordChangeRequired()){
            if(PasswordPolicyInstance.getInstance().passwordPolicyModel != null) {
                passwordWarningTextView.setVisibility(View.VISIBLE);
                passwordWarningTextView.setText(PasswordPolicyInstance.getInstance().passwordPolicyModel.getShortDescription());
                passwordWarningTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PasswordPolicyInstance.getInstance().goToPasswordResetActivity(getMainActivity());
                    }
                });
            }
        } else {
            passwordWarningTextView.setVisibility(View.GONE);
        }

        view.findViewById(R.id.myCoursesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCoursesFragment myCoursesFragment = new MyCoursesFragment();
                getNavigationManager().open(myCoursesFragment);
            }
        });

        view.findViewById(R.id.logoutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout runs only after the user confirms; the negative button has a null
                // listener, so it just closes the dialog.
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.logout_message)
                        .setIcon(R.drawable.icon_logout)
                        .setTitle(R.string.warning)
                        .setPositiveButton(R.string.alertPositiveButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getMainActivity().logout();
                            }
                        })
                        .setNegativeButton(R.string.alertNegativeButton, null)
                        .show();
            }
        });

        view.findViewById(R.id.myCertificatesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The certificate list is opened only after an LMS session is established, and the
                // outcome arrives in sessionListener.
                FcLoginDialogFragment.openSessionOnLMS(sessionListener, getContext());
            }
        });

        view.findViewById(R.id.resetPasswordButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PasswordPolicyInstance.getInstance().goToPasswordResetActivity(getMainActivity());
            }
        });
    }

    /**
     * A direct success and a successful login both lead to the certificate list. A failure shows a
     * toast and returns false, and a cancelled or failed login does nothing.
     */
    private MobiServiceListener sessionListener = new MobiServiceListener() {
        @Override
        public void onSuccess(String message, JsonElement data) {
            goToCertificatesActivity();
        }

        @Override
        public boolean onFail(String error) {
            Toast.makeText(getContext(), "You need to complete at least one course to see your certificates.", Toast.LENGTH_SHORT).show();
            return false;
        }

        @Override
        public void onLoginSuccess() {
            goToCertificatesActivity();
        }

        @Override
        public void onLoginCancel() {

        }

        @Override
        public void onLoginFail(String error) {

        }
    };

    /**
     * Starts the certificate list as a separate activity from the host activity.
     */
    private void goToCertificatesActivity(){
        Intent certificatesIntent = new Intent(getActivity(), CertificateListActivity.class);
        startActivity(certificatesIntent);
    }
}
