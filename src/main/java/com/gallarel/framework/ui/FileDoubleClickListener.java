/*
 * Closes the chooser dialog with an Open action when a tree node is double clicked, unless the
 * chooser's selected file is the image folder taken from preferences.
 */
package com.gallarel.framework.ui;

import com.gallarel.util.AppPreferences;
import com.gallarel.util.FileUtil;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JTree;

/**
 * <p>
 ***<br>
 * Handle double click on tree
 ***<br>
 * </p>
 */

final class FileDoubleClickListener extends MouseAdapter {
	private JTree tree;
	private ChooserSetupThread owner;

	FileDoubleClickListener( ChooserSetupThread owner, JTree tree) {
		super();
		this.owner = owner;
		this.tree = tree;
	}

	public final void mouseClicked(MouseEvent e) {
		if ( e.getClickCount() == 2 ) {
			// getValidDirectory turns the preference path into the directory that the selection is
			// compared against below.
			File rootDir = new File( AppPreferences.save().imageDir );
			File donorDir = FileUtil.getValidDirectory( rootDir ) ;
			File chosenFile = owner.owner.fileChooser.getSelectedFile();
			
			// Double clicking that image folder itself leaves the dialog open.
			if ( !chosenFile.equals( donorDir ) ) {
				owner.owner.dismiss( new ActionEvent( tree, ActionEvent.ACTION_PERFORMED, "Open" ));
			}
		}	
	}
}
