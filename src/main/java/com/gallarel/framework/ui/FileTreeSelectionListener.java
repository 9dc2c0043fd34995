package com.gallarel.framework.ui;

import java.io.File;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Shows the backgrounds of the folder selected in the gallery popup's tree in its preview list.
 */
final class FileTreeSelectionListener implements TreeSelectionListener {
	private BackgroundGalleryDialog gallery;

	FileTreeSelectionListener(BackgroundGalleryDialog gallery) {
		this.gallery = gallery;
	}

	public final void valueChanged(TreeSelectionEvent event) {
		File file = gallery.getSelectedFile();
		if (file != null) {
			gallery.previewList.loadInBackground(file.getAbsolutePath());
		} else {
			// With nothing selected the preview is emptied.
			gallery.previewList.reload();
		}
	}
}
