/*
 * Gives activities a shared toolbar-and-frame layout: onCreate sets it and a back-arrow navigation
 * icon, then subclasses put their own screen into the content frame with addContentLayout and
 * adjust the toolbar through getToolbar and setToolbarTitle.
 */
package com.telnedex.flyco.common;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.telnedex.flyco.R;
import com.telnedex.flyco.util.TintUtil;

public class BaseToolbarActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_frame);

        TintUtil.setDrawableIconTintWithColor(getResources().getDrawable(R.drawable.ic_action_navigation_arrow_back), getResources().getColor(R.color.app_white));
        getToolbar().setNavigationIcon(R.drawable.ic_action_navigation_arrow_back);
    }

    public void addContentLayout(int resourceId) {
        FrameLayout contentFrameLayout = findViewById(R.id.contentFrame);
        // Clearing the frame first means each call replaces the previous content instead of
        // stacking layouts.
        contentFrameLayout.removeAllViews();
        getLayoutInflater().inflate(resourceId, contentFrameLayout);
    }

    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }
    public void setToolbarTitle(String title) {
        getToolbar().setLogo(null);
        getToolbar().setTitle(title);
    }
}
