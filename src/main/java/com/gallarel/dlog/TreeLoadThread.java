package com.gallarel.dlog;

import javax.swing.tree.DefaultTreeModel;

/**
 * Fills the background chooser tree on a separate thread.
 * 
 */
final class TreeLoadThread extends Thread {
	private BackgroundChooserDialog dialog;

	TreeLoadThread(BackgroundChooserDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/**
	 * buildTree runs on this thread, not the event thread. The root is replaced before the
	 * selection is cleared.
	 */
	public final void run() {
		dialog.searching = true;
		((DefaultTreeModel) dialog.tree.getModel()).setRoot(dialog.buildTree());
		dialog.selectedPath = null;
	}
}
