// Stand-in for the android tree-view list library, which no registry here serves: only the members this app calls.
package pl.polidea.treeview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list of tree rows from an {@link AbstractTreeViewAdapter}. When it is collapsible, tapping a
 * row whose node has children collapses or expands it; every tap is then handed to the adapter.
 */
public class TreeViewList extends ListView {

    private AbstractTreeViewAdapter<?> treeAdapter;
    private boolean collapsible = true;
    private Drawable expandedDrawable;
    private Drawable collapsedDrawable;

    public TreeViewList(Context context) {
        this(context, null);
    }

    public TreeViewList(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public TreeViewList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (treeAdapter != null) {
                    handleClick(treeAdapter, view, position - getHeaderViewsCount());
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        treeAdapter = adapter instanceof AbstractTreeViewAdapter ? (AbstractTreeViewAdapter<?>) adapter : null;
        if (treeAdapter != null) {
            treeAdapter.setCollapsible(collapsible);
            treeAdapter.setExpandedDrawable(expandedDrawable);
            treeAdapter.setCollapsedDrawable(collapsedDrawable);
        }
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        if (treeAdapter != null) {
            treeAdapter.setCollapsible(collapsible);
        }
    }

    public void setExpandedDrawable(Drawable expandedDrawable) {
        this.expandedDrawable = expandedDrawable;
        if (treeAdapter != null) {
            treeAdapter.setExpandedDrawable(expandedDrawable);
        }
    }

    public void setCollapsedDrawable(Drawable collapsedDrawable) {
        this.collapsedDrawable = collapsedDrawable;
        if (treeAdapter != null) {
            treeAdapter.setCollapsedDrawable(collapsedDrawable);
        }
    }

    private static <T> void handleClick(AbstractTreeViewAdapter<T> adapter, View view, int position) {
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        T id = adapter.getTreeId(position);
        TreeNodeInfo<T> nodeInfo = adapter.getManager().getNodeInfo(id);
        if (adapter.isCollapsible() && nodeInfo.isWithChildren()) {
            adapter.getManager().setExpanded(id, !nodeInfo.isExpanded());
        }
        // This stub's list expands or collapses the node before it calls handleItemClick, whose
        // adapter body is empty; in the library the adapter's own handleItemClick does the
        // expanding and collapsing, so an override there must call super to keep that behaviour.
        adapter.handleItemClick(view, id);
    }
}
