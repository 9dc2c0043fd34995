package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import com.gallarel.util.AppPreferences;

/**
 * Action run when the background gallery's popup is closed with Open: the folder chosen in the
 * popup's tree becomes the backgrounds folder, is saved in the preferences and is shown.
 */
final class ChooseBackgroundsAction extends AbstractAction {
	private BackgroundGalleryDialog owner;

	ChooseBackgroundsAction(BackgroundGalleryDialog owner) {
		super();
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.photoList.setFileFilter(owner.imageFilter);
		File dir = owner.getSelectedFile();
		// Nothing chosen: the preferences and the list stay as they are.
		if (dir != null) {
			AppPreferences prefs = AppPreferences.getInstance();
			prefs.backgroundsDir = dir.getAbsolutePath();
			prefs.setValue("backgroundsDir", prefs.backgroundsDir);
			owner.photoList.loadInBackground(prefs.backgroundsDir);
		}
	}
}
