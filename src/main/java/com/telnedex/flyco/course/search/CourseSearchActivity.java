/*
 * Hosts the course search screen. It places a container layout under the toolbar, sets the title,
 * closes itself when the toolbar's navigation button is pressed, and puts a CourseSearchFragment
 * into the container, which does the listing and filtering.
 */
package com.telnedex.flyco.course.search;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentTransaction;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseToolbarActivity;
import com.telnedex.flyco.home.HomeUserFragment;

public class CourseSearchActivity extends BaseToolbarActivity {

    SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addContentLayout(R.layout.component_container);
        this.setToolbarTitle(getString(R.string.search_course));
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchView = (SearchView) findViewById(R.id.courseSearchView);


        // Only a fresh start adds the fragment. After recreation the fragment manager restores the
        // one already attached, so adding it again would stack two search lists.
        if (savedInstanceState == null) {
            CourseSearchFragment searchFragment = new CourseSearchFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.containerView, searchFragment, HomeUserFragment.TAG);
            fragmentTransaction.commitAllowingStateLoss();
        }

    }
}
