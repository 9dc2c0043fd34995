package com.gallarel.framework.ui;

import com.jidesoft.plaf.basic.LazyMutableTreeNode;

import java.io.File;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * <p>
 ***<br>
 * Shows the folder selected in the tree in the file chooser and thumbnail list
 ***<br>
 * </p>
 */
final class TreeSelectionHandler implements TreeSelectionListener {

	private JTree tree;
	private ChooserSetupThread owner;

	TreeSelectionHandler(ChooserSetupThread owner, JTree tree2) {
		this.owner = owner;
		tree = tree2;
	}

	public final void valueChanged( TreeSelectionEvent e ) {
		TreePath path = tree.getSelectionPath();
		
		if ( path != null ) {
			// This assumes every node is a LazyMutableTreeNode whose text is a file path.
			LazyMutableTreeNode currentNode = (LazyMutableTreeNode) path
					.getLastPathComponent();

			File file = new File( currentNode.toString() );

			// update icons for the selected folder
			owner.owner.fileChooser.setCurrentDirectory( file );
			// Both the chooser and the thumbnail list follow the selection; thumbnails load
			// asynchronously.
			owner.owner.thumbnailList.loadInBackground( file.getAbsolutePath() );
		} else {
			// When the selection is cleared, the thumbnail list is reloaded.
			owner.owner.thumbnailList.reload();
		}
	}

}
