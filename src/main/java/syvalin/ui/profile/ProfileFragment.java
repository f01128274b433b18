/*
 * Hosts the profile tab: once the view is set up it either embeds a detail fragment for the
 * signed-in user or asks the main activity to start sign-in. It makes the same choice again after
 * each login or logout notification. refreshView is the single path shared by these three
 * triggers.
 */
package syvalin.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnedex.flyco.R;
import com.telnedex.flyco.account.UserAccountInstance;

import syvalin.common.BaseSyvalinFragment;

public class ProfileFragment extends BaseSyvalinFragment {

    public ProfileFragment() {
        super("PROFILE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        getMainActivity().showBackButton(false);
        refreshView();
    }

    private void refreshView(){
        // Clears earlier child fragments first, so a refresh after login or logout replaces the
        // detail view instead of stacking a second one.
        removeAllSubFragments();

        if(UserAccountInstance.getUser() != null) {
            initProfileView();
        } else {
            getMainActivity().signIn();
        }
    }

    private void initProfileView(){
        UserDetailFragment userDetailFragment = new UserDetailFragment(UserAccountInstance.getUser());
        getChildFragmentManager().beginTransaction().add(R.id.profileFragmentContainer, userDetailFragment).commit();
    }

    @Override
    public void loginSuccessfully() {
        super.loginSuccessfully();
        refreshView();
    }

    @Override
    public void logoutSuccessfully() {
        super.logoutSuccessfully();
        refreshView();
    }
}
