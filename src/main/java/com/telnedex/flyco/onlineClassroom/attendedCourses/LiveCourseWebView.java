/*
 * Activity that sets a plain container layout and, on first creation only, adds a WebViewFragment
 * built from the WEB_VIEW_URL extra. The fragment goes into containerView under
 * WebViewFragment.TAG, so it can be found again by that tag.
 */
package com.telnedex.flyco.onlineClassroom.attendedCourses;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseActivity;
import com.telnedex.flyco.common.WebViewFragment;

/**
 * Plays the recording of an attended live course: shows the address in the WEB_VIEW_URL extra in a
 * WebViewFragment, the same way WebViewActivity does for this key.
 */
public class LiveCourseWebView extends BaseActivity {

    public static final String WEB_VIEW_URL = "webViewUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_container);
        // On recreation the FragmentManager restores the fragment itself, so it is added only on
        // first creation.
        if (savedInstanceState == null) {
            // A missing extra gives a null url, which is passed on to WebViewFragment.newInstance
            // unchanged.
            String url = getIntent().getStringExtra(WEB_VIEW_URL);
            WebViewFragment webViewFragment = WebViewFragment.newInstance(url);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.containerView, webViewFragment, WebViewFragment.TAG);
            // commitAllowingStateLoss does not throw if the activity state has already been saved,
            // but the add may then be lost if the activity is restored.
            ft.commitAllowingStateLoss();
        }
    }
}
