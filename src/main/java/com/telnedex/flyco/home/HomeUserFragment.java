/*
 * Shows the signed-in user's name, role and aircraft type, avatar and company logo on a card that
 * opens the account screen when tapped. All data is read from the shared UserAccountInstance.
 * refreshView fills the views once in onViewCreated. It runs again in onResume only when the
 * shared state is flagged as needing a refresh, and the flag is cleared afterwards. When a
 * non-directory user must change their password and a policy is loaded, a warning strip is shown,
 * and tapping it leads to password reset.
 */
package com.telnedex.flyco.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnedex.flyco.R;
import com.telnedex.flyco.account.AccountActivity;
import com.telnedex.flyco.account.PasswordPolicyInstance;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.model.UserAccountModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeUserFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = HomeUserFragment.class.getSimpleName();

    private CircleImageView userImage;
    private TextView userName, userInfo, shortWarningTextView;
    private ImageView companyImageView;
    private ConstraintLayout userFragmentContainer;
    private LinearLayout shortWarningContainerView;

    private int day, hour, month, year, oldDay, oldHour, oldMonth, oldYear;
    private int hourDifference = 1;

    /**
     * Set only after the views are bound, so onResume never calls refreshView before the view
     * references exist.
     */
    private boolean isViewInitialized = false;

    public HomeUserFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userImage = view.findViewById(R.id.userImage);
        userName = view.findViewById(R.id.userName);
        userInfo = view.findViewById(R.id.userInfo);
        companyImageView = view.findViewById(R.id.companyImageView);
        userFragmentContainer = view.findViewById(R.id.userFragmentContainer);
        shortWarningContainerView = view.findViewById(R.id.shortWarningContainerView);
        shortWarningTextView = view.findViewById(R.id.shortWarningTextView);

        // The whole card is the tap target for opening the account screen.
        userFragmentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AccountActivity.class);
                startActivity(intent);
            }
        });

        refreshView();

        isViewInitialized = true;
    }

    private void refreshView() {
        // When no user is loaded nothing is set, and the layout keeps its default content.
        if (UserAccountInstance.getUser() != null) {
            UserAccountModel user = UserAccountInstance.getUser();
            userName.setText(user.getName() + " " + user.getSurname());
            userInfo.setText(user.getUserTypeName() + " - " + user.getAircraftTypeName());

            // A bitmap held in memory takes precedence; Picasso loads the profile URL only when
            // none is held.
            if (UserAccountInstance.getUserImage() != null) {
                userImage.setImageBitmap(UserAccountInstance.getUserImage());
            } else {
                // fit() waits until the view is measured and scales the image to its bounds, and
                // centerInside keeps the whole image visible.
                Picasso.get().load(user.getProfileImageUrl()).fit().centerInside().into(userImage);
            }

            if (UserAccountInstance.getUser().getCompanyImage() != null) {
                Picasso.get().load(UserAccountInstance.getUser().getCompanyImage()).fit().centerInside().into(companyImageView);
            } else {
                companyImageView.setImageResource(R.drawable.app_logo);
            }

            // Directory-managed accounts never see the warning; if a change is required but no
            // policy model is loaded, the strip's visibility is left as it was.
            if (!user.isActiveDirectoryUser() && user.isPasswordChangeRequired()) {
                if (PasswordPolicyInstance.getInstance().passwordPolicyModel != null) {
                    shortWarningContainerView.setVisibility(View.VISIBLE);
                    // The fragment itself is the listener; onClick below checks the view id, so
                    // only this strip starts the reset flow.
                    shortWarningContainerView.setOnClickListener(this);
                    shortWarningTextView.setText(PasswordPolicyInstance.getInstance().passwordPolicyModel.getShortDescription());
                }
            } else {
                shortWarningContainerView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared flag is cleared only after refreshView has run, and only when this fragment's
        // view exists.
        if (isViewInitialized && UserAccountInstance.isRefreshNeeded()) {
            refreshView();
            UserAccountInstance.setRefreshNeeded(false);
        }
    }

    @Override
    public void onClick(final View view) {
        if(view.getId() == R.id.shortWarningContainerView) {
            // Passing the activity lets the policy holder start the reset screen from this
            // context.
            PasswordPolicyInstance.getInstance().goToPasswordResetActivity(getActivity());
        }
    }
}
