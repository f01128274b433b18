// Stand-in for the android tree-view list library, which no registry here serves: only the members this app calls.
package pl.polidea.treeview;

/**
 * What a row shows of one tree node: its id (the app's object), its level and its state.
 */
public class TreeNodeInfo<T> {

    private final T id;
    private final int level;
    private final boolean withChildren;
    private final boolean expanded;

    public TreeNodeInfo(T id, int level, boolean withChildren, boolean expanded) {
        this.id = id;
        this.level = level;
        this.withChildren = withChildren;
        this.expanded = expanded;
    }

    public T getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public boolean isWithChildren() {
        return withChildren;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
