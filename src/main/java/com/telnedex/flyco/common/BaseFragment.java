/*
 * The title is a plain field with no lifecycle handling. It is not kept in the arguments or in
 * saved state, so a fragment that the system re-creates has a null title until it is set again.
 */
package com.telnedex.flyco.common;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's screen fragments. Gives typed access to a drawer-menu host and carries the
 * title a pager shows on this fragment's tab.
 */
public class BaseFragment extends Fragment {

    private String fragmentTitle;

    /**
     * The host activity when it is a BaseMenuActivity; null when detached or hosted elsewhere.
     */
    @Nullable
    public BaseMenuActivity getBaseMenuActivity() {
        // getActivity returns null once the fragment is detached, and the instanceof check fails
        // on null, so the result is null in that case.
        if (getActivity() instanceof BaseMenuActivity) {
            return (BaseMenuActivity) getActivity();
        }
        return null;
    }

    /**
     * Set by the activity that builds the pager, before the fragment is handed to the adapter.
     */
    public void setFragmentTitle(String fragmentTitle) {
        this.fragmentTitle = fragmentTitle;
    }

    public String getFragmentTitle() {
        return fragmentTitle;
    }
}
