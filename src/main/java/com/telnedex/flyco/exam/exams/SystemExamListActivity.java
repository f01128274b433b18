/*
 * Hosts the exam list screen by adding the container layout to the base menu activity, setting the
 * toolbar title and, on first creation, placing one SystemExamListFragment in containerView under
 * its TAG.
 */
package com.telnedex.flyco.exam.exams;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseMenuActivity;

public class SystemExamListActivity extends BaseMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentLayout(R.layout.component_container);
        setToolbarTitle(getString(R.string.exam_list));

        // On recreation the fragment manager restores the list on its own.
        if (savedInstanceState == null) {
            SystemExamListFragment systemExamListFragment = new SystemExamListFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.containerView, systemExamListFragment, SystemExamListFragment.TAG);
            // commitAllowingStateLoss commits without throwing even if the activity state has
            // already been saved.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
