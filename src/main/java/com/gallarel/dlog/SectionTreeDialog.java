/*
 * Builds a modal dialog that shows the project's category hierarchy as a tree and lets the user
 * pick one section. The constructor lays out a label, the scrolling tree and the buttons, then
 * walks the project recursively so each Category becomes a node whose user object is the item
 * itself. Selection events and both buttons go to package-level listener classes that receive this
 * dialog; getSelectedItem later maps the chosen node back to its StoryItem.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.gallarel.model.Category;
import com.gallarel.model.StoryItem;

/***
 * Dialog for selecting a section from the project tree
 * 
 */
public final class SectionTreeDialog extends JDialog {
	/**
	 * Package-visible, as is okButton, so classes in this package holding the dialog can use them.
	 */
	JTree tree = new JTree();
	JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	public boolean accepted = false;
	private DefaultMutableTreeNode rootNode;

	public SectionTreeDialog(Frame frame, com.gallarel.model.Project project) {
		super(frame);
		try {
			final SectionTreeDialog treePM = this;
			treePM.setModal(true);
			treePM.setTitle(
					com.gallarel.util.Messages.getString("ProjectSecTitle"));
			treePM.setSize(new Dimension(340, 406));
			treePM.getContentPane().setLayout(new BorderLayout());
			final EmptyBorder border = new EmptyBorder(10, 10, 6, 10);

			treePM.addWindowListener(new TreeOpenedListener(treePM));

			final JLabel label = new JLabel(com.gallarel.util.Messages
					.getString("SecLabelTitle"));
			label.setBorder(border);

			treePM.tree.setCellRenderer(new PageTreeCellRenderer2(treePM));
			treePM.tree.setEditable(false);
			treePM.tree.setRootVisible(false);
			treePM.tree.setShowsRootHandles(true);
			treePM.tree.getSelectionModel()
					.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			treePM.tree
					.addTreeSelectionListener(new TreeSelectionHandler2(treePM));
			// A new JTree comes with a sample model, so its root is reused and the sample children
			// are removed before project nodes are added.
			treePM.rootNode = ((DefaultMutableTreeNode) treePM.tree.getModel()
					.getRoot());
			treePM.rootNode.removeAllChildren();

			final JScrollPane scrollPane = new JScrollPane();
			scrollPane
					.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

			scrollPane.setBorder(new CompoundBorder(border, scrollPane
					.getBorder()));
			scrollPane.getViewport().add(treePM.tree);
			scrollPane.setOpaque(false);

			treePM.cancelButton.setText(com.gallarel.util.Messages
					.getString("Cancel"));
			treePM.cancelButton.addActionListener(new CloseListener2(treePM));

			// OK starts disabled because nothing is selected yet.
			treePM.okButton.setEnabled(false);
			treePM.okButton.setText(com.gallarel.util.Messages.getString("OK"));
			treePM.okButton.addActionListener(new SectionTreeAcceptListener(treePM));

			new com.gallarel.util.DialogCloseAction(treePM, treePM.okButton);

			final JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());

			// Cancel sits in column 0 with all extra width and a 130-pixel left inset, pushing it
			// to the right, beside OK in column 1.
			int n = 10;
			buttonPanel.add(treePM.okButton, new GridBagConstraints(1, 0, 1, 1,
					0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, n, n, n), 6, 0));
			buttonPanel.add(treePM.cancelButton, new GridBagConstraints(0, 0, 1,
					1, 1.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 130, n, 0), 6, 0));

			treePM.getContentPane().add(label, "North");
			
			treePM.getContentPane().add(scrollPane, "Center");
			treePM.getContentPane().add(buttonPanel, "South");
			
			// Nodes are added directly to tree nodes, not through the model, so
			// nodeStructureChanged must follow or the view would not show them.
			populateNodes(project, null);
			((DefaultTreeModel)tree.getModel()).nodeStructureChanged(rootNode);
			
		} catch (Exception e) {
			// A setup failure is only printed; the dialog keeps whatever was built so far.
			e.printStackTrace();
		}
	}

	public final StoryItem getSelectedItem() {
		StoryItem item = null;
		TreePath treePath = tree.getSelectionPath();
		if (treePath != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath
					.getLastPathComponent();
			// The cast holds because populateNodes sets each node's user object to its StoryItem.
			item = ((StoryItem) node.getUserObject());
		}
		return item;
	}

	/**
	 * Depth-first: each Category child of parent gets a node under node (the root when null), and
	 * its own children are added before the next sibling; non-Category items are skipped together
	 * with everything beneath them.
	 */
	private void populateNodes(StoryItem parent, DefaultMutableTreeNode node) {
		DefaultMutableTreeNode childNode;
		if (node == null) {
			node = rootNode;
		}
			
		for (Iterator iterator = parent.children.iterator(); iterator.hasNext();) {
			com.gallarel.model.StoryItem item = (com.gallarel.model.StoryItem)iterator.next();
			if (item instanceof Category) {
				// The name passed here is at once replaced by setUserObject, so the node ends up
				// holding the item itself.
				childNode = new DefaultMutableTreeNode(item.getName2());
				childNode.setAllowsChildren(true);
				childNode.setUserObject(item);
				node.add(childNode);

				populateNodes( item, childNode);
			}
		}
	}

	// Returns whether every ancestor of the node is enabled
	final boolean isPathEnabled(DefaultMutableTreeNode node) {
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
		boolean result = true;
		if (parentNode != null) {
			// A user object that is not a StoryItem, such as the hidden root's, counts as enabled.
			Object object = parentNode.getUserObject();
			if (object instanceof com.gallarel.model.StoryItem) {
				result = ((com.gallarel.model.StoryItem) object).isEnabled();
			}
			// The walk stops at the first disabled ancestor; with the parent enabled and the
			// grandparent disabled, the result is false.
			if (result) {
				result = isPathEnabled(parentNode);
			}
		}
		return result;
	}

	// Enables the OK button only while a node is selected
	static void updateOkButtonState(SectionTreeDialog dialog) {
		boolean enabled = false;
		TreePath selectionPath = dialog.tree.getSelectionPath();
		if (selectionPath != null) {
			enabled = true;
		}
		dialog.okButton.setEnabled(enabled);
	}

}
