/*
 * When a resized ancestor of the file chooser is its preview container, reloads the preview's
 * file.
 */
package com.gallarel.dlog;

import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

// Pass resize events on to the preview.

final class AncestorResizeAdapter extends HierarchyBoundsAdapter {
	private FileChooserDialog dialog;

	AncestorResizeAdapter(FileChooserDialog dialog) {
		this.dialog = dialog;
	}

	public final void ancestorResized(HierarchyEvent e) {
		// Resizes of any other ancestor are ignored.
		if (e.getChanged() == dialog.previewContainer) {
			dialog.preview.loadFile();
		}
	}
}
