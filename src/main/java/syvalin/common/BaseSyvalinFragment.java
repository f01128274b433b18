/*
 * Shared base for the app's fragments. It applies an optional toolbar title once the view exists,
 * reaches the hosting MainActivity for navigation, toolbar and billing, and implements the
 * app-wide event callbacks as no-ops. onViewCreated calls initView, which subclasses override to
 * bind their own views. getNavigationManager and setToolbarTitle use the host directly and assume
 * it is a MainActivity; the billing methods do nothing when it is not.
 */
package syvalin.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telnedex.flyco.common.BaseFragment;

import syvalin.MainActivity;
import syvalin.billing.BillingUpdatesListener;
import syvalin.ui.navigation.NavigationManager;

import java.util.List;

/**
 * Base fragment for all Syvalin fragments
 */
public class BaseSyvalinFragment extends BaseFragment implements SyvaLinListener{

    /**
     * Stays null unless the one-argument constructor set it; initView then leaves the toolbar
     * title alone.
     */
    private String navTitle;
    public final String TAG = this.getClass().getSimpleName();

    public BaseSyvalinFragment() {

    }

    public BaseSyvalinFragment(String navTitle) {
        this.navTitle = navTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass call, so an overriding initView can look up views in the
        // inflated layout.
        initView(view);
    }

    @Override
    public void loginSuccessfully() {

    }

    @Override
    public void logoutSuccessfully() {

    }

    @Override
    public void reloadBarButtonTouched() {

    }

    protected MainActivity getMainActivity(){
        if (getActivity() instanceof MainActivity){
            return (MainActivity) getActivity();
        }else {
            // Null when the fragment is detached or hosted by another activity.
            return null;
        }
    }

    public NavigationManager getNavigationManager() {
        return getMainActivity().navigationManager;
    }

    /**
     * removing all sub fragments
     */
    protected void removeAllSubFragments(){
        // Commits only schedule removals, so this list does not change while the loop runs.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment: fragments){
            // Each removal is its own transaction. Allowing state loss keeps the commit from
            // throwing if the activity state was already saved.
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        // Runs the scheduled removals now, so callers see no child fragments once this returns.
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Sets the toolbar title if one was given
     */
    public void initView(View view){
        if (navTitle != null){
            setToolbarTitle(navTitle);
        }
    }

    public void setToolbarTitle(String title){
        getMainActivity().setToolbarTitle(title);
    }


    public void setBillingUpdateListener(BillingUpdatesListener billingUpdatesListener){
        if (getMainActivity() != null && getMainActivity().getBillingManager() != null) {
            getMainActivity().getBillingManager().setBillingUpdatesListener(billingUpdatesListener);
        }
    }

    /**
     * Clears the listener so billing updates stop reaching this fragment. A screen being left
     * runs this after the next screen has set itself as the listener, so only this fragment is
     * cleared.
     */
    public void removeBillingUpdateListener(){
        if(getMainActivity() != null && getMainActivity().getBillingManager() != null
                && getMainActivity().getBillingManager().getBillingUpdatesListener() == this)
        getMainActivity().getBillingManager().setBillingUpdatesListener(null);
    }
}
