package com.gallarel.framework.ui;

import java.awt.Container;
import java.awt.Point;
import java.io.File;
import java.util.Set;

import javax.swing.JViewport;

import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.ListItem;
import com.gallarel.util.Messages;

/**
 * class ThumbnailLoader - Process for loading thumbnails and refreshing the
 * container
 */
final class ThumbnailLoader extends Thread {

	/**
	 * The list being filled
	 */
	private BackgroundList panel;

	/**
	 * the file collection of items in the current folder
	 */
	private String[] fileNames;

	/**
	 * the opened folder
	 */
	private File folder;

	/**
	 * flag noting whether this operation has been cancelled
	 */
	private volatile boolean cancelled;

	/**
	 * Constructor
	 * 
	 * @param argList
	 *            The list to fill
	 * @param argPath
	 *            A folder, or a file within the folder to read
	 */
	public ThumbnailLoader(final BackgroundList argList, final String argPath) {
		super();
		this.panel = argList;
		this.folder = new File(argPath);

		// Two possible parameters can be passed via this path variable,
		// so ensure we are only dealing with directories
		if (!this.folder.isDirectory()) {
			// A file path is replaced by its folder, so the rest of the code always deals with a
			// directory.
			this.folder = this.folder.getParentFile();
		}
		// list() gives null if the folder cannot be read. run() then only releases the handler.
		fileNames = this.folder.list();
		cancelled = false;

		// Set the photo choice based on the selected folder
		argList.rootPath = this.folder.getName();
	}

	/**
	 * {@inheritDoc}
	 */
	public final void run() {

		if (fileNames != null) {

			// Clear list items to ensure pointless items don't show
			panel.listModel.clear();

			if (BackgroundList.logger.isDebugEnabled()) {
				BackgroundList.logger.debug("number of files in folder " + fileNames.length);
			}

			// Read the directory
			for (int i = 0; i < fileNames.length; i++) {
				// Cancellation is checked once per file. Items already added stay in the model.
				if (cancelled) {
					break;
				}

				String fileName = fileNames[i];
				// The extension is lowercased, so the lookup below is case-insensitive against the
				// filter's set.
				final String ext = FileUtil.getExtension(fileName.toLowerCase());
				Set extensions = null;

				if (panel.fileFilter != null) {
					final ExtensionFileFilter filter = panel.fileFilter;
					extensions = filter.getExtensions();
				}

				// If a file with an accepted extension is found, add it to the list model
				if ((ext.length() > 0) && (!fileName.startsWith("."))) {
					final File file = new File(folder, fileName);
					final ListItem item = new ListItem(file.getAbsolutePath());

					// Without a callback filter every remaining file is accepted.
					if (extensions == null || extensions.contains(ext)) {
						panel.listModel.addElement(item);
					}
				}
			}

			// Scroll back to the top of the list
			final Container parent = panel.getParent();
			// The view is reset only when the list sits directly in a viewport.
			if (parent instanceof JViewport) {
				((JViewport) parent).setViewPosition(new Point(0, 0));
			}

			if (!cancelled) {
				// Prepare the thumbnails
				final long startTime = System.currentTimeMillis();
				// The count is read once. Thumbnails are prepared for the items that existed when
				// listing finished.
				final int listCount = panel.listModel.getSize();
				for (int i = 0; i < listCount; i++) {
					if (cancelled) {
						break;
					}

					Object element = null;
					// A failure reading one element is logged and that index is skipped.
					try {
						element = panel.listModel.getElementAt(i);
					} catch (Throwable t) {
						ErrorReporter.logStackTrace(t);
					}

					if (element != null && element instanceof ListItem) {
						final ListItem item = (ListItem) element;
						if (BackgroundList.logger.isDebugEnabled()) {
							BackgroundList.logger.debug("Loading image: " + item.getName());
						}
						try {
							item.setIcon(panel.loadThumbnail(item.getName()));
							// A missing thumbnail flags the item and deselects it, so it cannot
							// stay chosen.
							if (item.getIcon() == null) {
								item.setFlagged(true);
								item.setSelected(false);
							}
							panel.listModel.refreshElement(i);

						} catch (OutOfMemoryError ex) {
							item.setFlagged(true);
							item.setSelected(false);
							panel.listModel.refreshElement(i);
							ErrorReporter.showException(ex, Messages.getString("dialog.Embell.TooBigErr"));
						}
					}
				}

				final long totalTime = System.currentTimeMillis();
				if (BackgroundList.logger.isDebugEnabled()) {
					BackgroundList.logger.debug("Thumbnail process took [" + (totalTime - startTime) + "] ms total");
				}
			}
		}

		// Release the list's reference to this thread
		panel.thumbnailLoader = null;
	}

	/**
	 * Only sets a flag. run() stops at its next check.
	 */
	public final void cancel() {
		this.cancelled = true;
	}
}
