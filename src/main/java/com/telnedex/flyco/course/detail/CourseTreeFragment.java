/*
 * Shows a course's units and slides as a collapsible tree and highlights the current slide. It
 * reuses CourseUnitFragment's tree building but overrides two hooks: the adapter hook passes a
 * listener taken from a host CoursePlayerActivity, and the child hook adds slides under each unit.
 * selectTreeNode and refreshCourseTreeView redraw the tree on the UI thread.
 */
package com.telnedex.flyco.course.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.CourseSlideModel;
import com.telnedex.flyco.model.CourseUnitModel;
import com.telnedex.flyco.model.TreeNodeModel;

import java.util.ArrayList;

public class CourseTreeFragment extends CourseUnitFragment {
    public static String TAG = CourseTreeFragment.class.getSimpleName();
    public static String SLIDE_PREFIX = "Slide ";
    private static final String COMPLETED_PAGE = "completedPage";
    private static final String IS_TRACK_MODE = "isTrackMode";
    private TreeViewListener treeListener;
    public static String CURRENT_SLIDE = "currentSlide";
    int currentSlide;

    /**
     * Bundles the units, the completed page, the track mode and the current slide; onViewCreated
     * reads the current slide back from these arguments.
     */
    public static CourseTreeFragment newInstance(ArrayList<? extends TreeNodeModel> courseUnits, int completedPage, boolean isTrackMode, int currentSlide) {
        CourseTreeFragment fragment = new CourseTreeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(COURSE_DATA, courseUnits);
        bundle.putInt(COMPLETED_PAGE, completedPage);
        bundle.putBoolean(IS_TRACK_MODE, isTrackMode);
        bundle.putInt(CURRENT_SLIDE, currentSlide);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run before super.onViewCreated, which calls createAdapter; otherwise the adapter
        // would get a null listener.
        getListener();
        super.onViewCreated(view, savedInstanceState);
        currentSlide = (int) getArguments().get(CURRENT_SLIDE);
        selectTreeNode(currentSlide);

        // Replaces the base class's non-collapsible setting, making the tree collapsible with
        // minus and plus icons.
        treeView.setCollapsible(true);
        treeView.setExpandedDrawable(getResources().getDrawable(R.drawable.ic_minus));
        treeView.setCollapsedDrawable(getResources().getDrawable(R.drawable.ic_plus));
    }

    @Override
    protected ListAdapter createAdapter() {
        return new SimpleTreeViewAdapter(getActivity(), manager, LEVEL_NUMBER, treeListener);
    }

    /**
     * Under any other host, treeListener stays null, as in the base adapter.
     */
    private void getListener() {
        if (getActivity() instanceof CoursePlayerActivity) {
            treeListener = (CoursePlayerActivity) getActivity();
        }
    }

    @Override
    protected void addChild(CourseUnitModel currentUnit, int level) {
        if (currentUnit.getSubUnits() == null) {
            treeBuilder.sequentiallyAddNextNode(currentUnit, level);
            for (CourseSlideModel slideModel : currentUnit.getSlideModels()) {
                treeBuilder.sequentiallyAddNextNode(slideModel, level + 1);
            }
        } else {
            treeBuilder.sequentiallyAddNextNode(currentUnit, level);
            for (CourseSlideModel slideModel : currentUnit.getSlideModels()) {
                treeBuilder.sequentiallyAddNextNode(slideModel, level + 1);
            }
            for (CourseUnitModel unit : currentUnit.getSubUnits()) {
                addChild(unit, level + 1);
            }
        }
    }

    /**
     * Marks nodeId as the selected slide in the adapter if the view exists, then refreshes the
     * tree on the UI thread if the fragment is still attached to an activity.
     */
    public void selectTreeNode(int nodeId) {
        if (treeView != null) {
            ((SimpleTreeViewAdapter) treeView.getAdapter()).setSelectedSlideNumber(nodeId);
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    manager.refresh();
                }
            });
        }
    }

    public void refreshCourseTreeView() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manager.refresh();
                }
            });
        }
    }
}
