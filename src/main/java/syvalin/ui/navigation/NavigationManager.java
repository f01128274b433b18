/*
 * Drives screen changes in the main content container through one FragmentManager, which init must
 * provide before any other method is used; only open checks for it being missing. Every open
 * replaces R.id.contentFrame and adds a back stack entry named after the fragment. HOME is opened
 * as the root after popping all entries, while other navigation types are pushed on top.
 * navigateBack and isRootFragmentVisible read the back stack count that this scheme produces.
 */
package syvalin.ui.navigation;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.telnedex.flyco.R;
import com.telnedex.flyco.util.MobiLog;

import syvalin.common.BaseSyvalinFragment;
import syvalin.ui.syvalinInfo.SyvalinInfoFragment;
import syvalin.ui.home.HomeFragment;
import syvalin.ui.profile.ProfileFragment;
import syvalin.ui.searchProducts.SearchProductsFragment;

public class NavigationManager {
    private FragmentManager fragmentManager;
    private final String TAG = NavigationManager.class.getSimpleName();

    public void init(final FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        // The listener only logs the new back stack count; it does not change navigation.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                MobiLog.i(TAG,"Back stack changed");
                int backStackCount = fragmentManager.getBackStackEntryCount();
                MobiLog.i(TAG, "Back stack count :" +String.valueOf(backStackCount));
            }
        });
    }

    public void open(BaseSyvalinFragment fragment) {
        if(fragmentManager != null){
            fragmentManager.beginTransaction().replace(R.id.contentFrame, fragment)
                    .addToBackStack(fragment.toString())
                    .commit();
        }
    }

    void openAsRoot(BaseSyvalinFragment fragment) {
        // Clearing the stack first leaves the newly opened fragment as the single entry, which
        // navigateBack checks for.
        popEveryFragment();
        open(fragment);
    }

    private void popEveryFragment() {
        int backStackCount = fragmentManager.getBackStackEntryCount();
        // The count is read once. popBackStack with an id is queued rather than run at once, so
        // getBackStackEntryAt still sees the unchanged stack while the loop runs.
        for (int i = 0; i < backStackCount; i++) {
            int backStackId = fragmentManager.getBackStackEntryAt(i).getId();
            fragmentManager.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void navigateBack(Activity activity) {
        // The activity is finished only when home is the single back stack entry; in every other
        // case this method does nothing.
        if (fragmentManager.getBackStackEntryCount() == 1 && isHomeFragment()) {
            activity.finish();
        }
    }

    public boolean isRootFragmentVisible() {
        int backStackCount = fragmentManager.getBackStackEntryCount();
        // A count of 0 or 1 counts as the root being visible.
        if(backStackCount > 1) {
            return false;
        }
        return true;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public BaseSyvalinFragment getTopFragment() {
        // The cast assumes the container holds a BaseSyvalinFragment; the result is null when the
        // container is empty.
        return (BaseSyvalinFragment) fragmentManager.findFragmentById(R.id.contentFrame);
    }

    private boolean isHomeFragment() {
        return fragmentManager.findFragmentById(R.id.contentFrame) instanceof HomeFragment;
    }

    /**
     * returns associated fragment with provided navigation type
     */
    public BaseSyvalinFragment getFragmentNavigation(NavigationType navigationType){
        BaseSyvalinFragment fragment;
        switch (navigationType){
            case HOME:
                fragment = new HomeFragment();
                break;
            case SEARCH_PRODUCTS:
                fragment = new SearchProductsFragment();
                break;
            case ACCOUNT:
                fragment = new ProfileFragment();
                break;
            case INFO:
                fragment = new SyvalinInfoFragment();
                break;
            // Any type without its own case opens home.
            default:
                fragment = new HomeFragment();
                break;
        }
        return fragment;
    }

    /**
     * returns fragment navigation type from internal key
     * @return navigation type of fragment
     */
    public NavigationType getFragmentNavigationTypeFromString(String key){
        // The key is matched against each type's getValue string, the same string
        // SyvalinNavigationFragment puts into its intent extra. An unmatched key falls back to
        // HOME, and a null key throws from key.equals.
        if(key.equals(NavigationType.HOME.getValue())){
            return NavigationType.HOME;
        }if(key.equals(NavigationType.SEARCH_PRODUCTS.getValue())){
            return NavigationType.SEARCH_PRODUCTS;
        }if(key.equals(NavigationType.ACCOUNT.getValue())){
            return NavigationType.ACCOUNT;
        }if(key.equals(NavigationType.INFO.getValue())){
            return NavigationType.INFO;
        }
        return NavigationType.HOME;
    }

    /**
     *  open fragment in the main container of MainActivity
     */
    public void openFragmentForNavigationType(NavigationType navigationType){
        // Home goes through openAsRoot so the stack never grows a second home entry under other
        // screens.
        if(navigationType == NavigationType.HOME){
            openAsRoot(getFragmentNavigation(navigationType));
        }else{
            open(getFragmentNavigation(navigationType));
        }
    }

    public void popFragment(){
        fragmentManager.popBackStack();
    }
}
