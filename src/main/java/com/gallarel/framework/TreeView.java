/*
 * Declares what a project tree view offers: enabling the tree, access to the JTree and its root
 * node, reading the selection as ProjNodeTransferable values, finding the node for a StoryItem,
 * refreshing, and adding or inserting nodes.
 */
package com.gallarel.framework;

import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.StoryItem;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A generic interface for a JTree.
 */
public interface TreeView {

    public void setTreeEnabled(boolean enabled);

    public JTree getTree();

    public void setRootNode(DefaultMutableTreeNode n);

    public DefaultMutableTreeNode getRootNode();

    // ==================================================

    public ProjNodeTransferable getSelectedNode();

    // ==================================================

    public DefaultMutableTreeNode findNode(StoryItem n);

    // ==================================================

    public ProjNodeTransferable[] getSelectedNodes();

    public void refresh();

    public DefaultMutableTreeNode addNode(Object i, boolean selected);

    public DefaultMutableTreeNode insertNode(DefaultMutableTreeNode dp, Object i, boolean b);
}
