/*
 * Hosts a course category list in a shared container and adds a search action to the toolbar.
 * onCreate reads the categoryType extra, builds the list fragment from it and adds that fragment
 * once. The list fragment compares this extra with SELF_STUDY or REQUIRED. setupToolBarButton then
 * inflates the search menu, so any menu item opens CourseSearchActivity.
 */
package com.telnedex.flyco.course.category;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.course.search.CourseSearchActivity;
import com.telnedex.flyco.home.HomeUserFragment;
import com.telnedex.flyco.util.TintUtil;

public class CourseCategoryActivity extends BaseMenuActivity {

    public static final String ARG_CATEGORY_TYPE = "categoryType";
    public static final String SELF_STUDY = "selfstudy";
    public static final String REQUIRED = "required";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentLayout(R.layout.component_container);

        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would put a second list in the container.
        if (savedInstanceState == null) {
            CourseCategoryListFragment courseCategoryListFragment = CourseCategoryListFragment.newInstance(getIntent().getStringExtra(ARG_CATEGORY_TYPE));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.containerView, courseCategoryListFragment, HomeUserFragment.TAG);
            // Commits even if the activity state has already been saved; in that case the add is
            // lost on restore instead of throwing.
            transaction.commitAllowingStateLoss();
        }
        setupToolBarButton();
    }

    private void setupToolBarButton(){
        int color = getResources().getColor(R.color.app_white);
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_ic_search);
        TintUtil.setDrawableIconTintWithColor(icon, color);
        getToolbar().inflateMenu(R.menu.bar_search);
        getToolbar().setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent searchPage = new Intent(CourseCategoryActivity.this, CourseSearchActivity.class);
                        CourseCategoryActivity.this.startActivity(searchPage);
                        // Returns false, reporting the click as not consumed after the search
                        // screen has been started.
                        return false;
                    }
                });
    }
}
