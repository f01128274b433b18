/*
 * Shows the course-unit tree inside a titled card. onViewCreated inflates the card, puts the
 * course-tree layout into the card's container, and only then hands over to the parent's
 * onViewCreated; afterwards it titles the card and passes treeView to
 * ViewConfig.setTotalHeightOfListView. newInstance stores the unit list in the argument bundle
 * under "courseUnits". countUnits walks a node list and counts every node, including nested
 * sub-units.
 */
package syvalin.ui.productDetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.course.detail.CourseUnitFragment;
import com.telnedex.flyco.model.CourseUnitModel;
import com.telnedex.flyco.model.TreeNodeModel;

import syvalin.common.ViewConfig;

import java.util.ArrayList;

public class ProductUnitFragment extends CourseUnitFragment {

    FrameLayout subFrameLayoutContainer;
    TextView cardViewTitleTextView;


    public static ProductUnitFragment newInstance(ArrayList<CourseUnitModel> courseUnits) {
        ProductUnitFragment productUnitFragment = new ProductUnitFragment();
        Bundle args = new Bundle();
        args.putSerializable("courseUnits",courseUnits);
        productUnitFragment.setArguments(args);
        return productUnitFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_card_sub,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        subFrameLayoutContainer = (FrameLayout)view.findViewById(R.id.subLayoutContainer);
        cardViewTitleTextView = (TextView)view.findViewById(R.id.cardViewTitleTextView);
        // The tree layout is added to the card's container before super.onViewCreated runs, so its
        // views are already in the hierarchy when the parent's setup runs.
        View subview = getLayoutInflater().inflate(R.layout.fragment_course_tree,null,false);
        subFrameLayoutContainer.addView(subview);
        super.onViewCreated(view,savedInstanceState);
        cardViewTitleTextView.setText("Course Contents");
        ViewConfig.setTotalHeightOfListView(treeView);
    }

    /**
     * Counts every node in the list and, for each UNIT node with a non-empty sub-unit list,
     * everything below it as well. For example, two units where the first has three leaf sub-units
     * gives 3 + 1 + 1 = 5. An empty list gives 0.
     */
    private int countUnits(ArrayList<TreeNodeModel> treeNodeModels) {
        int totalUnits = 0;
        for (TreeNodeModel treeNodeModel:treeNodeModels) {
            if(treeNodeModel.getTreeNodeType() == TreeNodeModel.TreeNodeType.UNIT) {
                CourseUnitModel courseUnitModel = (CourseUnitModel)treeNodeModel;
                if(courseUnitModel.getSubUnits() != null && courseUnitModel.getSubUnits().size() > 0) {
                    ArrayList<TreeNodeModel> subtreeNodes = new ArrayList<>(courseUnitModel.getSubUnits());
                    totalUnits += countUnits(subtreeNodes);
                }
            }
            // Each node counts as one, whatever its type; a unit's own node is added after the
            // count of its children.
            totalUnits = totalUnits + 1;
        }
        return totalUnits;
    }
}
