// Stand-in for the android tree-view list library, which no registry here serves: only the members this app calls.
package pl.polidea.treeview;

/**
 * Fills a {@link TreeStateManager} from nodes given in depth-first order with their levels: a
 * node one level deeper than the one before is its child, otherwise it goes under the nearest
 * earlier node one level up.
 */
public class TreeBuilder<T> {

    private final TreeStateManager<T> manager;
    private T lastAddedId;
    private int lastLevel = -1;

    public TreeBuilder(TreeStateManager<T> manager) {
        this.manager = manager;
    }

    public synchronized void sequentiallyAddNextNode(T id, int level) {
        if (level < 0 || level > lastLevel + 1) {
            throw new IllegalArgumentException("Level " + level + " can't follow level " + lastLevel);
        }
        T parent = null;
        if (level > 0) {
            parent = lastAddedId;
            for (int l = lastLevel; l >= level; l--) {
                parent = manager.getParent(parent);
            }
        }
        manager.addNode(parent, id);
        lastAddedId = id;
        lastLevel = level;
    }
}
