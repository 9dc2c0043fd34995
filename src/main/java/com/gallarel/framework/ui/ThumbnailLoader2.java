package com.gallarel.framework.ui;

import java.awt.Container;
import java.awt.Point;
import java.io.File;

import javax.swing.JViewport;

import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.ListItem;
import com.gallarel.util.Messages;

/**
 * Fills an embellishment list with the accepted files of a folder, then loads their thumbnails
 * one by one. The folder's name becomes the list's category.
 */
final class ThumbnailLoader2 extends Thread {
	private EmbellishmentList list;

	private File folder;

	private volatile boolean cancelled = false;

	ThumbnailLoader2(EmbellishmentList list, String path) {
		super();
		this.list = list;
		this.folder = new File(path);
		// A file path stands for the folder that holds it.
		if (!this.folder.isDirectory()) {
			this.folder = this.folder.getParentFile();
		}
		list.category = this.folder == null ? "" : this.folder.getName();
	}

	@Override
	public final void run() {
		String[] fileNames = folder == null ? null : folder.list();
		if (fileNames == null) {
			return;
		}
		list.listModel.clear();
		for (int i = 0; i < fileNames.length && !cancelled; i++) {
			String fileName = fileNames[i];
			String ext = FileUtil.getExtension(fileName.toLowerCase());
			if (ext.length() > 0 && !fileName.startsWith(".")
					&& (list.fileFilter == null || list.fileFilter.getExtensions().contains(ext))) {
				list.listModel.addElement(new ListItem(new File(folder, fileName).getAbsolutePath()));
			}
		}

		Container parent = list.getParent();
		if (parent instanceof JViewport) {
			((JViewport) parent).setViewPosition(new Point(0, 0));
		}

		int count = list.listModel.getSize();
		for (int i = 0; i < count && !cancelled; i++) {
			Object element = list.listModel.getElementAt(i);
			if (element instanceof ListItem) {
				ListItem item = (ListItem) element;
				try {
					item.setIcon(list.loadThumbnail(item.getName()));
					// Without a thumbnail the item cannot be chosen.
					if (item.getIcon() == null) {
						item.setFlagged(true);
						item.setSelected(false);
					}
				} catch (OutOfMemoryError ex) {
					item.setFlagged(true);
					item.setSelected(false);
					ErrorReporter.showException(ex, Messages.getString("dialog.Embell.TooBigErr"));
				}
				list.listModel.refreshElement(i);
			}
		}
	}

	/**
	 * Only sets a flag; run() stops at its next check.
	 */
	final void cancel() {
		this.cancelled = true;
	}
}
