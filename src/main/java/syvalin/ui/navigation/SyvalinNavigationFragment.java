/*
 * Drawer menu: each TextView child of the navigation container gets a tinted icon and this
 * fragment as its click listener. A click maps the view id to a NavigationType. Inside
 * MainActivity the drawer closes and NavigationManager opens the screen in place. In any other
 * BaseMenuActivity, MainActivity is started with the type's string as an extra keyed by this
 * class's TAG.
 */
package syvalin.ui.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.util.TintUtil;

import syvalin.MainActivity;
import syvalin.common.BaseSyvalinFragment;

public class SyvalinNavigationFragment extends BaseSyvalinFragment implements View.OnClickListener {

    public static final String TAG = SyvalinNavigationFragment.class.getSimpleName();

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        ViewGroup navigationContainer = v.findViewById(R.id.navigationContainer);
        // Only TextView children become menu items; other children and null results from
        // getChildAt are skipped.
        for(int i = 0; i <= navigationContainer.getChildCount(); i++) {
            View navigationItem = navigationContainer.getChildAt(i);
            if (navigationItem instanceof TextView) {
                TextView navigationItemTextView = (TextView) navigationItem;
                navigationItemTextView.setOnClickListener(this);
                TintUtil.setCompoundDrawablesTintWithResId(navigationItemTextView, 0, R.color.app_main_color);

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_syvalin_navigation, container, false);
    }

    //on navigation item clicked
    @Override
    public void onClick(View view) {
        NavigationType navigationType = getNavigationType(view.getId());
        // Hosts that are not a BaseMenuActivity, and a detached fragment, ignore the click.
        if(getActivity() != null && getActivity() instanceof BaseMenuActivity){
            if(getActivity() instanceof MainActivity){
                MainActivity activity = (MainActivity) getActivity();
                activity.closeDrawer();
                activity.navigationManager.openFragmentForNavigationType(navigationType);
            }else{
                ((BaseMenuActivity)getActivity()).closeDrawer();
                Intent mainPageIntent = new Intent(getActivity(), MainActivity.class);
                // The extra carries getValue, the form that
                // NavigationManager.getFragmentNavigationTypeFromString turns back into a type.
                mainPageIntent.putExtra(TAG, navigationType.getValue());
                getActivity().startActivity(mainPageIntent);
            }
        }
    }

    private NavigationType getNavigationType(int resourceId){
        switch (resourceId){
            case R.id.navHome:
                return NavigationType.HOME;
            case R.id.navAccount:
                return NavigationType.ACCOUNT;
            case R.id.navInfo:
                return NavigationType.INFO;
            case R.id.navSearch:
                return NavigationType.SEARCH_PRODUCTS;
        }
        // Ids without a case, such as a click on a view that is not a menu item, navigate home.
        return NavigationType.HOME;
    }
}
