// Stand-in for the android tree-view list library, which no registry here serves: only the members this app calls.
package pl.polidea.treeview;

import android.database.DataSetObserver;

import java.util.List;

/**
 * Holds a tree of ids and which of its nodes are expanded, and tells its observers when either
 * changes.
 */
public interface TreeStateManager<T> {

    /** Adds id as the last child of parent; a null parent adds a top-level node. */
    void addNode(T parent, T id);

    /** The parent of id, or null for a top-level node. */
    T getParent(T id);

    TreeNodeInfo<T> getNodeInfo(T id);

    /** The ids whose ancestors are all expanded, in tree order. */
    List<T> getVisibleList();

    void setExpanded(T id, boolean expanded);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    /** Tells the observers to show the tree again. */
    void refresh();
}
