// Stand-in for the android tree-view list library, which no registry here serves: only the members this app calls.
package pl.polidea.treeview;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Shows the visible nodes of a {@link TreeStateManager} as list rows. Each row is indented by the
 * node's level and starts with an expand/collapse sign when its node has children and the list is
 * collapsible; the rest of the row is the view the subclass builds for the node.
 */
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {

    private static final int INDENT_DP = 16;
    private static final int SIGN_SIZE_DP = 24;

    private final Activity activity;
    private final TreeStateManager<T> treeStateManager;
    private final int numberOfLevels;

    private boolean collapsible = true;
    private Drawable expandedDrawable;
    private Drawable collapsedDrawable;

    public AbstractTreeViewAdapter(Activity activity, TreeStateManager<T> treeStateManager, int numberOfLevels) {
        this.activity = activity;
        this.treeStateManager = treeStateManager;
        this.numberOfLevels = numberOfLevels;
        treeStateManager.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /** Builds the view that shows the node; it is reused for nodes of the same level. */
    public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

    /** Shows the node on a view built by {@link #getNewChildView}. */
    public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

    /**
     * Called when a row is tapped, after its node was expanded or collapsed. id is the node's id.
     */
    public void handleItemClick(View view, Object id) {
    }

    public Activity getActivity() {
        return activity;
    }

    public TreeStateManager<T> getManager() {
        return treeStateManager;
    }

    @Override
    public int getCount() {
        return treeStateManager.getVisibleList().size();
    }

    @Override
    public Object getItem(int position) {
        return getTreeId(position);
    }

    public T getTreeId(int position) {
        return treeStateManager.getVisibleList().get(position);
    }

    /** Rows of each level, up to numberOfLevels, have a view type of their own. */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, numberOfLevels);
    }

    @Override
    public int getItemViewType(int position) {
        int level = treeStateManager.getNodeInfo(getTreeId(position)).getLevel();
        return Math.min(level, getViewTypeCount() - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNodeInfo<T> nodeInfo = treeStateManager.getNodeInfo(getTreeId(position));
        LinearLayout row;
        View childView;
        if (convertView instanceof LinearLayout && convertView.getTag() == RowTag.ROW) {
            row = (LinearLayout) convertView;
            childView = updateView(row.getChildAt(1), nodeInfo);
        } else {
            row = new LinearLayout(activity);
            row.setTag(RowTag.ROW);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView sign = new ImageView(activity);
            sign.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int signSize = dp(SIGN_SIZE_DP);
            row.addView(sign, new LinearLayout.LayoutParams(signSize, signSize));
            childView = getNewChildView(nodeInfo);
            row.addView(childView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        row.setPadding(dp(INDENT_DP) * nodeInfo.getLevel(), 0, 0, 0);

        ImageView sign = (ImageView) row.getChildAt(0);
        if (!collapsible) {
            sign.setVisibility(View.GONE);
        } else if (nodeInfo.isWithChildren()) {
            sign.setVisibility(View.VISIBLE);
            sign.setImageDrawable(nodeInfo.isExpanded() ? expandedDrawable : collapsedDrawable);
        } else {
            sign.setVisibility(View.INVISIBLE);
        }
        return row;
    }

    void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        notifyDataSetChanged();
    }

    boolean isCollapsible() {
        return collapsible;
    }

    void setExpandedDrawable(Drawable expandedDrawable) {
        this.expandedDrawable = expandedDrawable;
        notifyDataSetChanged();
    }

    void setCollapsedDrawable(Drawable collapsedDrawable) {
        this.collapsedDrawable = collapsedDrawable;
        notifyDataSetChanged();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    /** Marks the row views this adapter built, so only those are reused. */
    private enum RowTag {
        ROW
    }
}
