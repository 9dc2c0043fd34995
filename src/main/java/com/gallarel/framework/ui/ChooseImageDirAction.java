package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import com.gallarel.util.AppPreferences;

/**
 * Action run when the photo gallery's popup is closed with Open: the folder chosen in the popup
 * becomes the image folder, is saved in the preferences and is shown in the photo list.
 */
final class ChooseImageDirAction extends AbstractAction {
	private PhotoGalleryPanel owner;

	ChooseImageDirAction(PhotoGalleryPanel owner) {
		super();
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		// The chooser is built in the background; before that no folder can have been chosen.
		if (owner.fileChooser == null) {
			return;
		}
		File dir = owner.fileChooser.getSelectedFile();
		if (dir != null) {
			AppPreferences prefs = AppPreferences.getInstance();
			prefs.imageDir = dir.getAbsolutePath();
			prefs.setValue("ImageDir", prefs.imageDir);
			owner.photoList.loadInBackground(prefs.imageDir);
		}
	}
}
