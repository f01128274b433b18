/*
 * Hosts the main screen and ties navigation, toolbar, login, logout and billing together. onCreate
 * builds a NavigationManager over the support fragment manager, inflates the toolbar menu, creates
 * a BillingManager and opens one start fragment. If an account is stored, it also starts a login,
 * passing this activity, which implements MobiServiceListener. Both success callbacks go through
 * initLoginSuccess, which hides the sign-in item and tells the top fragment. Logout success
 * reverses this: it clears stored account data and shows the sign-in item again. Toolbar taps go
 * to the top fragment. The back arrow set by showBackButton pops a fragment.
 */
package syvalin;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.account.PasswordPolicyInstance;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.login.FcLoginDialogFragment;
import com.telnedex.flyco.preferences.FlycoPreferences;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiServiceListener;
import com.telnedex.flyco.service.MobiServiceRequest;
import com.telnedex.flyco.service.SyvaLinServices;
import com.telnedex.flyco.util.NetworkUtil;
import com.telnedex.flyco.util.TintUtil;
import com.squareup.okhttp.Request;

import syvalin.billing.BillingManager;
import syvalin.ui.navigation.SyvalinNavigationFragment;
import syvalin.ui.navigation.NavigationManager;
import syvalin.ui.navigation.NavigationType;
import syvalin.ui.needSignIn.NeedSignInFragment;

public class MainActivity extends BaseMenuActivity implements Toolbar.OnMenuItemClickListener, MobiServiceListener, View.OnClickListener {

    /**
     * Created in onCreate and handed out through getBillingManager; it is null before onCreate
     * runs.
     */
    private BillingManager billingManager;
    /**
     * Public and assigned in initNavigationManager; onMenuItemClick, the login and logout
     * callbacks and onBackPressed all reach fragments through it.
     */
    public NavigationManager navigationManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewStyle();
        // The manager must exist before the start fragment is opened below and before any toolbar
        // tap asks it for the top fragment.
        initNavigationManager();
        // Inflates the menu that setReloadBarButtonVisible and setSignInBarButtonVisible index into,
        // so it must precede any call to them.
        initToolbar();


        initBillingManager();
        //set default navigation type
        NavigationType navigationType = NavigationType.HOME;
        // Every branch opens exactly one fragment. A string extra stored under
        // SyvalinNavigationFragment.TAG is mapped to a NavigationType. With no intent or no extra,
        // HOME is used.
        if(getIntent() != null){
            String stringNavigationType = getIntent().getStringExtra(SyvalinNavigationFragment.TAG);
            if(stringNavigationType != null){
                navigationType = navigationManager.getFragmentNavigationTypeFromString(stringNavigationType);
                navigationManager.openFragmentForNavigationType(navigationType);
            }else{
                navigationManager.openFragmentForNavigationType(navigationType);
            }
        }else{
            navigationManager.openFragmentForNavigationType(navigationType);
        }

        // The automatic login starts only when an account is already stored; on a first launch the
        // user must sign in through the toolbar.
        if(FlycoPreferences.getUserAccount() != null){
            FcLoginDialogFragment.login(this, this,null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Registers this activity as the menu listener so onMenuItemClick receives taps; the "Home"
     * title stays until setToolbarTitle replaces it.
     */
    private void initToolbar() {
        getToolbar().inflateMenu(R.menu.syvalin_main_menu);
        getToolbar().setOnMenuItemClickListener(this);
        getToolbar().setTitle("Home");

    }

    private void initNavigationManager() {
        navigationManager = new NavigationManager();
        navigationManager.init(getSupportFragmentManager());
    }

    /**
     * A reload tap is passed to whichever fragment is on top, and a sign-in tap opens the sign-in
     * dialog. Both paths return false, so the tap is reported as not consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if (item.getItemId() == R.id.reloadBarButton) {
            navigationManager.getTopFragment().reloadBarButtonTouched();
        } else if (item.getItemId() == R.id.signInBarButton) {
            signInButtonClicked();
        }
        return false;
    }

    private void initBillingManager() {
        billingManager =  new BillingManager(this);
    }

    private void initViewStyle() {
        getWindow();
    }

    private void signInButtonClicked() {
        signIn();
    }

    /**
     * Index 0 is taken to be the reload button, so it must stay first in syvalin_main_menu.
     */
    public void setReloadBarButtonVisible(boolean isVisible) {
        if (isVisible) {
            getToolbar().getMenu().getItem(0).setVisible(true);
        } else {
            getToolbar().getMenu().getItem(0).setVisible(false);
        }
    }

    /**
     * Index 1 is taken to be the sign-in button, so it must stay second in syvalin_main_menu.
     */
    public void setSignInBarButtonVisible(boolean isVisible) {
        if (isVisible) {
            getToolbar().getMenu().getItem(1).setVisible(true);
        } else {
            getToolbar().getMenu().getItem(1).setVisible(false);
        }
    }

    /**
     * Ignores the error message and returns false; no view state changes on failure.
     */
    @Override
    public boolean onFail(String errorMessage) {
        return false;
    }

    @Override
    public void onSuccess(String message, JsonElement data) {
         initLoginSuccess();
    }

    /**
     * The work is posted with runOnUiThread because it changes toolbar items and fragments. The
     * sign-in item is hidden and the top fragment notified even when the password-reset screen is
     * started first.
     */
    private void initLoginSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(PasswordPolicyInstance.getInstance().checkPasswordResetRequired()){
                    PasswordPolicyInstance.getInstance().goToPasswordResetActivity(MainActivity.this);
                }
                setSignInBarButtonVisible(false);
                navigationManager.getTopFragment().loginSuccessfully();
            }
        });
    }

    @Override
    public void onLoginSuccess() {
        initLoginSuccess();
    }



    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onLoginFail(String errorMessage) {

    }

    @Override
    public void setToolbarTitle(String title) {
        getToolbar().setTitle(title);
    }

    /**
     * The navigation manager updates its own state before the default back handling runs in super.
     */
    @Override
    public void onBackPressed() {
        navigationManager.navigateBack(this);
        super.onBackPressed();
    }

    /**
     * Shows the sign-in dialog under NeedSignInFragment.TAG; this is also the target of the
     * toolbar sign-in item.
     */
    public void signIn() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        NeedSignInFragment needSignInFragment = NeedSignInFragment.newInstance(this);
        needSignInFragment.show(fragmentManager, NeedSignInFragment.TAG);
    }

    public void logout() {
        requestLogout();
    }

    /**
     * Runs only when NetworkUtil reports a connection; otherwise the user sees the need_internet
     * alert and no request is built.
     */
    private void requestLogout() {
        if(NetworkUtil.isConnected(this)) {

            String    url     = SyvaLinServices.logoutServiceUrlFC;
            Request   request = new Request.Builder().url(url).build();
            MobiREST.getClient().newCall(request);

            MobiServiceRequest mobiServiceRequest = new MobiServiceRequest(getApplicationContext(), request, new MobiServiceListener() {
                @Override
                public void onLoginSuccess() {

                }

                @Override
                public void onLoginCancel() {

                }

                @Override
                public void onLoginFail(String errorMessage) {

                }

                // Returns true for a failed logout, and no stored data is touched in that case.
                @Override
                public boolean onFail(String errorMessage) {
                    return true;
                }

                // On success, the stored account, the shared preferences and the in-memory user
                // are all cleared before the UI changes. The top fragment and toolbar then show
                // the signed-out state.
                @Override
                public void onSuccess(String message, JsonElement data) {
                    FlycoPreferences.setUserAccount(null);
                    FlycoPreferences.cleanSharedPreferences();
                    UserAccountInstance.setUser(null);

                    navigationManager.getTopFragment().logoutSuccessfully();
                    setSignInBarButtonVisible(true);
                }
            });
        }else{
            AlertDialogFragment.newInstance(getResources().getString(R.string.need_internet)).show(getSupportFragmentManager(), MainActivity.TAG);
        }
    }

    /**
     * With enable true, the drawer toggle shows a tinted back arrow, the drawer is locked closed,
     * and navigation taps go to onClick, which pops a fragment. With false, the drawer icon and
     * unlocked drawer return, and syncState redraws the indicator to match the drawer's state.
     */
    public void showBackButton(boolean enable){
        if(enable){
            drawerToggle.setDrawerIndicatorEnabled(false);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerToggle.setToolbarNavigationClickListener(this);
            TintUtil.setDrawableIconTintWithColor(getDrawable(R.drawable.ic_white_back_90),getColor(R.color.app_main_color));
            drawerToggle.setHomeAsUpIndicator(R.drawable.ic_white_back_90);
        }else{
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerToggle.setToolbarNavigationClickListener(null);
            drawerToggle.setHomeAsUpIndicator(null);
            drawerToggle.syncState();
        }

    }

    public BillingManager getBillingManager() {
        return billingManager;
    }

    /**
     * Only wired up while showBackButton(true) is in effect, as the toolbar navigation listener;
     * each tap pops one fragment.
     */
    @Override
    public void onClick(View view) {
        navigationManager.popFragment();
    }
}
