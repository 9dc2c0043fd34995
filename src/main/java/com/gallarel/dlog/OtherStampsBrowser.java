package com.gallarel.dlog;

import java.awt.Frame;

import com.gallarel.framework.AppLauncher;
import com.gallarel.util.ListItem;

/**
 * Lets the user pick a stamp image outside the stamps folder; the picked file is added to the page
 * as the stamp dialog adds its own selection.
 */
final class OtherStampsBrowser {
	private StampChooserDialog owner;
	private Frame frame;

	OtherStampsBrowser(StampChooserDialog owner, Frame frame) {
		this.owner = owner;
		this.frame = frame;
	}

	final void open() {
		BaseImageDialog chooser = AppLauncher.mainWindow.getDialogFactory().createImageChooser(frame, true);
		chooser.setLocationRelativeTo(frame);
		chooser.setVisible(true);
		ListItem[] items = chooser.getSelectedItems();
		if (chooser.approved && items != null) {
			// Only the first picked image is used.
			owner.selectedPath = items[0].getName();
			owner.applySelection();
		}
		chooser.dispose();
	}
}
