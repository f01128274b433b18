/*
 * Hosts a WebViewFragment built from the ARG_URL extra inside a plain container layout.
 */
package com.telnedex.flyco.common;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telnedex.flyco.R;

public class WebViewActivity extends BaseActivity {

    public static final String ARG_URL = "webViewUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_container);
        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores the existing one, and adding again would stack a second copy.
        if(savedInstanceState == null) {
            Bundle webBundle = getIntent().getExtras();
            WebViewFragment webViewFragment =  WebViewFragment.newInstance(webBundle.getString(ARG_URL));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.containerView, webViewFragment ,WebViewFragment.TAG);
            // commitAllowingStateLoss lets the commit go through even if state was already saved,
            // at the cost of the transaction being lost if the activity is then restored.
            ft.commitAllowingStateLoss();
        }
    }
}
