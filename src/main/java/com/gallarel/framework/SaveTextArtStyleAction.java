/*
 * Background task started by Ctrl+Shift+S in MainKeyListener. If the canvas's first selected
 * object is text art, it asks for a file, defaulting to textArtStyle.properties, confirms before
 * overwriting an existing file, and saves the object with a preview there. An IOException is
 * reported through ErrorReporter; onDone does nothing.
 */
package com.gallarel.framework;

import com.gallarel.model.PageObject;
import com.gallarel.model.TextArtObject;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.ErrorReporter;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

final class SaveTextArtStyleAction extends BackgroundTask {
	private MainKeyListener owner;
	
	SaveTextArtStyleAction(MainKeyListener owner, Component frame) {
		super(frame);
		this.owner = owner;
	}
	
	@Override
	protected final void doWork() {
		// Any other selection, including none, does nothing.
		PageObject obj = owner.frame.canvas.getFirstSelected();
		if (obj instanceof TextArtObject) {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setDialogTitle("Save TextArt Style");
			fileChooser.setApproveButtonText("Save Style");
			fileChooser.setSelectedFile(new File("textArtStyle.properties"));
			int result = fileChooser.showSaveDialog(owner.frame);
			// Cancel or closing the dialog does nothing.
			if (result == JFileChooser.APPROVE_OPTION) {
				File saveFile = fileChooser.getSelectedFile();
			    if (saveFile.exists()) {
			        result = JOptionPane.showConfirmDialog (
			            owner.frame,saveFile.getName() +
			                " already exists. Overwrite?");
			        // Only an explicit Yes overwrites; No, Cancel or closing the confirm dialog
			        // returns without saving.
			        if (result != JOptionPane.YES_OPTION)
			            return;
			    }
		        try {
		        	((TextArtObject)obj).saveWithPreview(saveFile);
		        } catch (IOException ex) {
		        	ErrorReporter.showException(ex);
		        }
			}
		}
	}

	@Override
	protected final void onDone() {
	}
}
