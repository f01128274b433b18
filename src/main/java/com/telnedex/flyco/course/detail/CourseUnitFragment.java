/*
 * Shows a course's units as a tree list. onViewCreated reads the serialized unit list from the
 * arguments and, while the tree state is empty, adds each top-level unit and then, depth first,
 * its subunits at increasing levels. createAdapter and addChild are hooks that CourseTreeFragment
 * overrides to change the adapter and the nodes added.
 */
package com.telnedex.flyco.course.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.model.CourseUnitModel;
import com.telnedex.flyco.model.TreeNodeModel;

import java.util.ArrayList;

import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeStateManager;
import pl.polidea.treeview.TreeViewList;

public class CourseUnitFragment extends BaseFragment {

    public static String TAG = CourseUnitFragment.class.getSimpleName();
    protected static final String COURSE_DATA = "courseUnits";
    /**
     * Number of tree levels passed to the adapter; the recursion in addChild has no depth limit of
     * its own.
     */
    protected static final int LEVEL_NUMBER = 4;
    /**
     * Each instance has its own manager and builder; the builder writes nodes into this manager,
     * and the adapter reads from it.
     */
    protected final TreeStateManager<TreeNodeModel> manager = new InMemoryTreeStateManager<TreeNodeModel>();
    protected final TreeBuilder<TreeNodeModel> treeBuilder = new TreeBuilder<TreeNodeModel>(manager);
    protected TreeViewList treeView;

    public ArrayList<TreeNodeModel> courseUnits;

    public static CourseUnitFragment newInstance(ArrayList<CourseUnitModel> units) {
        CourseUnitFragment fragment = new CourseUnitFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(COURSE_DATA, units);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_tree, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        treeView = (TreeViewList) view.findViewById(R.id.mainTreeView);

        // createAdapter is called here, so a subclass must have what it needs ready before calling
        // super.onViewCreated.
        treeView.setAdapter(createAdapter());
        treeView.setCollapsible(false);
        setCourseData();
        // Nodes are added only while this instance's tree is empty, also after recreation. A build
        // failure is only logged, which can leave a partly built tree.
        if (manager.getVisibleList().isEmpty()) {
            try {
                prepareTreeView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected ListAdapter createAdapter() {
        return new SimpleTreeViewAdapter(getActivity(), manager, LEVEL_NUMBER, null);
    }

    private void setCourseData() {
        // Unchecked cast of the argument list; the result is null when no list was stored under
        // COURSE_DATA.
        courseUnits = (ArrayList<TreeNodeModel>) getArguments().getSerializable(COURSE_DATA);
    }

    private void prepareTreeView() {
        // A null list leaves the tree empty; top-level entries that are not units are skipped, and
        // each unit starts at level 0.
        if (courseUnits != null) {
            for (TreeNodeModel treeNodeModel : courseUnits) {
                if(treeNodeModel.getTreeNodeType() == TreeNodeModel.TreeNodeType.UNIT) {
                    CourseUnitModel courseUnit = (CourseUnitModel) treeNodeModel;
                    addChild(courseUnit, 0);
                }
            }
        }
    }

    /**
     * Adds each node before its children, with every child one level deeper. Example: A with
     * subunits B and C, where B holds D, gives A(0), B(1), D(2), C(1).
     */
    protected void addChild(CourseUnitModel currentUnit, int level) {
        if (currentUnit.getSubUnits() == null) {
            treeBuilder.sequentiallyAddNextNode(currentUnit, level);
        } else {
            treeBuilder.sequentiallyAddNextNode(currentUnit, level);
            for (CourseUnitModel unit : currentUnit.getSubUnits()) {
                addChild(unit, level + 1);
            }
        }
    }
}
