/*
 * Draws a tree of course units and slides for the tree view library and passes slide taps to a
 * TreeViewListener. The state manager given to the base class supplies the nodes; each row is a
 * TextView filled by updateView, which tells units from slides by the node's type. Slide colors
 * depend on whether a listener exists and on selectedSlideNumber. setSelectedSlideNumber only
 * stores the number, so a new highlight appears once rows are next updated.
 */
package com.telnedex.flyco.course.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.CourseSlideModel;
import com.telnedex.flyco.model.CourseUnitModel;
import com.telnedex.flyco.model.TreeNodeModel;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;

public class SimpleTreeViewAdapter extends AbstractTreeViewAdapter<TreeNodeModel> {


    public static final String TAG = SimpleTreeViewAdapter.class.getName();

    private Context context;
    private TreeViewListener treeListener;

    /**
     * Starts at 1, so a slide numbered 1 is highlighted before any call to setSelectedSlideNumber.
     */
    private int selectedSlideNumber = 1;

    public SimpleTreeViewAdapter(Activity activity, TreeStateManager<TreeNodeModel> treeStateManager, int numberOfLevels, TreeViewListener treeListener) {
        super(activity, treeStateManager, numberOfLevels);
        this.context = activity;
        this.treeListener = treeListener;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow row order rather than node identity.
        return position;
    }

    @Override
    public View getNewChildView(TreeNodeInfo<TreeNodeModel> treeNodeInfo) {
        // The row is inflated without a parent, then filled the same way as a recycled row.
        TextView descriptionView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.course_tree_row, null);
        return updateView(descriptionView, treeNodeInfo);
    }

    @Override
    public View updateView(View view, TreeNodeInfo<TreeNodeModel> treeNodeInfo) {
        final TextView descriptionView = (TextView) view.findViewById(R.id.treeDescription);
        // Single line, selected state and marquee together make a long title scroll instead of
        // being cut; the marquee runs only while the view is selected.
        descriptionView.setSingleLine(true);
        descriptionView.setSelected(true);
        // Slides keep 11sp; unit rows are raised to 13sp below.
        descriptionView.setTextSize(11);
        descriptionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        TreeNodeModel treeNodeModel = treeNodeInfo.getId();
        // Any node not typed UNIT is cast to CourseSlideModel.
        if (treeNodeModel.getTreeNodeType() == TreeNodeModel.TreeNodeType.UNIT) {
            CourseUnitModel courseUnitModel = (CourseUnitModel) treeNodeModel;
            descriptionView.setText(courseUnitModel.getUnitTitle());
            descriptionView.setTextColor(Color.BLACK);
            descriptionView.setTextSize(13);
        } else {
            final CourseSlideModel courseSlideModel = (CourseSlideModel) treeNodeInfo.getId();
            descriptionView.setText(courseSlideModel.getSlideTitle());
            // With no listener every slide is black; otherwise the selected slide is blue,
            // required slides red and the rest green. Selection is checked first, so with slide 4
            // selected and required, slide 4 is blue.
            if (treeListener == null) {
                descriptionView.setTextColor(Color.BLACK);
            } else if (courseSlideModel.getSlideNumber() == selectedSlideNumber) {
                descriptionView.setTextColor(Color.BLUE);
            } else if (courseSlideModel.getRequired()) {
                descriptionView.setTextColor(context.getResources().getColor(R.color.app_red));
            } else {
                descriptionView.setTextColor(context.getResources().getColor(R.color.app_green));
            }
        }
        return view;
    }

    @Override
    public void handleItemClick(View view, Object id) {
        if (treeListener != null) {
            // Only slide nodes reach the listener; taps on unit rows do nothing here.
            if (id instanceof CourseSlideModel) {
                final CourseSlideModel slideModel = (CourseSlideModel) id;
                if (slideModel != null) {
                    treeListener.treeItemClicked(view, slideModel);
                }
            }
        }
    }

    public void setSelectedSlideNumber(int slideNumber) {
        this.selectedSlideNumber = slideNumber;
    }

}
