/*
 * On window closing, hides the file chooser dialog first; only when QuickTime is ready does it
 * clear the preview media and then reclaim QuickTime memory.
 */
package com.gallarel.dlog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import com.gallarel.util.UiUtils;

import quicktime.util.QTUtils;

final class DialogWindowCloser extends WindowAdapter {
	private FileChooserDialog dialog;

	DialogWindowCloser(FileChooserDialog dialog) {
		this.dialog = dialog;
	}

	public final void windowClosing(WindowEvent e) {
		dialog.setVisible(false);
		
		//Release the QT preview resources used by the dialog
		
		if (UiUtils.isQuickTimeReady()) {
			dialog.preview.clearMedia();
			QTUtils.reclaimMemory();
		}
	}
}
