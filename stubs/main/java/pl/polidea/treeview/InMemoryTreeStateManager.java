// Stand-in for the android tree-view list library, which no registry here serves: only the members this app calls.
package pl.polidea.treeview;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tree state kept in memory. Nodes start expanded. Ids are told apart by equals, so each id may
 * be in the tree only once.
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

    private final Map<T, Node<T>> nodes = new HashMap<>();
    private final List<Node<T>> topNodes = new ArrayList<>();
    private final DataSetObservable observable = new DataSetObservable();
    private List<T> visibleList;

    @Override
    public synchronized void addNode(T parent, T id) {
        if (nodes.containsKey(id)) {
            // The library throws its own NodeAlreadyInTreeException here, where this stub throws
            // IllegalArgumentException.
            throw new IllegalArgumentException("The node " + id + " is already in the tree");
        }
        Node<T> parentNode = null;
        if (parent != null) {
            parentNode = getNode(parent);
        }
        Node<T> node = new Node<>(id, parentNode);
        nodes.put(id, node);
        if (parentNode == null) {
            topNodes.add(node);
        } else {
            parentNode.children.add(node);
        }
        treeChanged();
    }

    @Override
    public synchronized T getParent(T id) {
        Node<T> parent = getNode(id).parent;
        return parent == null ? null : parent.id;
    }

    @Override
    public synchronized TreeNodeInfo<T> getNodeInfo(T id) {
        Node<T> node = getNode(id);
        return new TreeNodeInfo<>(id, node.level, !node.children.isEmpty(), node.expanded);
    }

    @Override
    public synchronized List<T> getVisibleList() {
        if (visibleList == null) {
            List<T> list = new ArrayList<>();
            addVisible(topNodes, list);
            visibleList = Collections.unmodifiableList(list);
        }
        return visibleList;
    }

    @Override
    public synchronized void setExpanded(T id, boolean expanded) {
        Node<T> node = getNode(id);
        if (node.expanded != expanded) {
            node.expanded = expanded;
            treeChanged();
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    @Override
    public void refresh() {
        observable.notifyChanged();
    }

    private void treeChanged() {
        visibleList = null;
        refresh();
    }

    private void addVisible(List<Node<T>> level, List<T> list) {
        for (Node<T> node : level) {
            list.add(node.id);
            if (node.expanded) {
                addVisible(node.children, list);
            }
        }
    }

    private Node<T> getNode(T id) {
        Node<T> node = nodes.get(id);
        if (node == null) {
            // The library throws NodeNotInTreeException for an unknown id, where this stub throws
            // IllegalArgumentException.
            throw new IllegalArgumentException("The node " + id + " is not in the tree");
        }
        return node;
    }

    private static class Node<T> {
        final T id;
        final Node<T> parent;
        final int level;
        final List<Node<T>> children = new ArrayList<>();
        boolean expanded = true;

        Node(T id, Node<T> parent) {
            this.id = id;
            this.parent = parent;
            this.level = parent == null ? 0 : parent.level + 1;
        }
    }
}
