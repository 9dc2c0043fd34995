package com.gallarel.framework.ui;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Keeps inserted nodes of the project tree in view: the parent of inserted nodes is expanded.
 */
final class TreeChangeListener implements TreeModelListener {
	private DraggableTree tree;

	TreeChangeListener(DraggableTree tree) {
		this.tree = tree;
	}

	public final void treeNodesInserted(TreeModelEvent e) {
		tree.expandPath(e.getTreePath());
	}

	public final void treeNodesChanged(TreeModelEvent e) {
	}

	public final void treeNodesRemoved(TreeModelEvent e) {
	}

	public final void treeStructureChanged(TreeModelEvent e) {
	}
}
