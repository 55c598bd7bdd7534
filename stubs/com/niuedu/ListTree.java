// Stand-in for ListTree's com.niuedu.ListTree (tree model for a RecyclerView, published on JitPack
// only): nodes in depth-first order, each with its data, item layout, expand and check state; the
// visible rows are the nodes whose ancestors are all expanded.
package com.niuedu;

import java.util.ArrayList;
import java.util.List;

public class ListTree<T> {

    public static class TreeNode<T> {
        private final TreeNode<T> parent;
        private final T data;
        private final int layoutResId;
        private final int depth;
        private final List<TreeNode<T>> children = new ArrayList<>();
        private boolean expanded;
        private boolean expandable = true;
        private int state;

        TreeNode(TreeNode<T> parent, T data, int layoutResId) {
            this.parent = parent;
            this.data = data;
            this.layoutResId = layoutResId;
            this.depth = parent == null ? 0 : parent.depth + 1;
        }

        public T getData() {
            return data;
        }

        public int getLayoutResId() {
            return layoutResId;
        }

        public int getDepth() {
            return depth;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public boolean isExpandable() {
            return expandable;
        }

        public void setExpandable(boolean expandable) {
            this.expandable = expandable;
        }

        /** 1 = checked, 0 = not checked. */
        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getCheckState() {
            return getState();
        }

        public void setCheckState(int state) {
            setState(state);
        }

        boolean isVisible() {
            for (TreeNode<T> p = parent; p != null; p = p.parent) {
                if (!p.expanded) {
                    return false;
                }
            }
            return true;
        }
    }

    private final List<TreeNode<T>> roots = new ArrayList<>();
    private volatile boolean busy;

    /** Adds data as the last child of parent (or as a root when parent is null). */
    public TreeNode<T> addNode(TreeNode<T> parent, T data, int layoutResId) {
        TreeNode<T> node = new TreeNode<>(parent, data, layoutResId);
        (parent == null ? roots : parent.children).add(node);
        return node;
    }

    /** True while the visible rows are being changed. */
    public boolean isBusy() {
        return busy;
    }

    public int size() {
        return visible().size();
    }

    /** The node shown at the given row. */
    public TreeNode<T> getNode(int position) {
        return visible().get(position);
    }

    public TreeNode<T> getNodeAt(int position) {
        return getNode(position);
    }

    public int getNodePosition(TreeNode<T> node) {
        return visible().indexOf(node);
    }

    /** Expands or collapses the node at the row; returns how many rows came or went below it. */
    public int toggle(int position) {
        busy = true;
        try {
            TreeNode<T> node = getNode(position);
            int before = size();
            node.expanded = !node.expanded;
            return Math.abs(size() - before);
        } finally {
            busy = false;
        }
    }

    /** Runs action on every node, visible or not, in depth-first order. */
    public void forEachNode(java.util.function.Consumer<TreeNode<T>> action) {
        for (TreeNode<T> n : all()) {
            action.accept(n);
        }
    }

    /** Clears the check state of every node. */
    public void clearAll() {
        for (TreeNode<T> node : all()) {
            node.state = 0;
        }
    }

    /**
     * Sets the check state of every descendant of the node at the row to that of checked; returns
     * how many of those descendants are visible rows (they follow the node's row directly).
     */
    public int checkDescendants(int position, boolean checked) {
        TreeNode<T> node = getNode(position);
        int shown = 0;
        List<TreeNode<T>> below = new ArrayList<>();
        collect(node.children, below);
        for (TreeNode<T> child : below) {
            child.state = checked ? 1 : 0;
            if (child.isVisible()) {
                shown++;
            }
        }
        return shown;
    }

    public int countChildren(int position, boolean checked) {
        return checkDescendants(position, checked);
    }

    private List<TreeNode<T>> all() {
        List<TreeNode<T>> list = new ArrayList<>();
        collect(roots, list);
        return list;
    }

    private List<TreeNode<T>> visible() {
        List<TreeNode<T>> list = new ArrayList<>();
        for (TreeNode<T> node : all()) {
            if (node.isVisible()) {
                list.add(node);
            }
        }
        return list;
    }

    private static <T> void collect(List<TreeNode<T>> nodes, List<TreeNode<T>> out) {
        for (TreeNode<T> node : nodes) {
            out.add(node);
            collect(node.children, out);
        }
    }
}
