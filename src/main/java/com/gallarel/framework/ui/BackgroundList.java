package com.gallarel.framework.ui;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

import com.gallarel.canvas.EmbellishmentListCellRenderer;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.framework.AppLauncher;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ExtensionFileFilter;

/**
 * List of background thumbnails of one folder, with optional drag to the canvas and
 * double-click to set the page background. A message label, a child of the list, shows while
 * the list is empty and a project is open.
 */
public class BackgroundList extends JList {

	static Logger logger = Logger.getLogger(BackgroundList.class);

	/** The gallery that owns this list; null for the preview list. */
	BackgroundGalleryDialog gallery;

	BoundsSafeListModel listModel;

	/** Extensions accepted when a folder is read; null accepts every file with an extension. */
	ExtensionFileFilter fileFilter;

	/** The running thumbnail loader, if any. */
	ThumbnailLoader thumbnailLoader;

	/** Name of the folder shown. */
	String rootPath;

	/** Drag origin in glass pane coordinates. */
	Point lastPoint = null;

	private JLabel messageLabel;

	public BackgroundList(BackgroundGalleryDialog gallery) {
		this(gallery, true, true, true);
	}

	public BackgroundList(BackgroundGalleryDialog gallery, boolean dragEnabled,
			boolean clickEnabled, boolean bordered) {
		this.gallery = gallery;
		listModel = new BoundsSafeListModel(this);
		setModel(listModel);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		EmbellishmentListCellRenderer renderer = new EmbellishmentListCellRenderer();
		renderer.setBordered(bordered);
		setCellRenderer(renderer);
		setPrototypeCellValue(getCellRenderer().getListCellRendererComponent(this, null, 0, false, false));

		if (dragEnabled) {
			DragSource dragSource = DragSource.getDefaultDragSource();
			dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, new BrowseListener(this));
			dragSource.addDragSourceListener(new DragEndListener2(this));
			dragSource.addDragSourceMotionListener(new DragMotionTracker(this));
		}
		if (clickEnabled) {
			addMouseListener(new ListDoubleClickListener(this));
		}

		messageLabel = new JLabel();
		messageLabel.setFont(Font.decode("SansSerif-BOLD-14"));
		messageLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		add(messageLabel);
		messageLabel.setVisible(false);
	}

	public final void setFileFilter(ExtensionFileFilter filter) {
		this.fileFilter = filter;
	}

	public final void setEmptyMessage(String message) {
		messageLabel.setText(message);
		messageLabel.setSize(messageLabel.getPreferredSize());
	}

	/**
	 * Fills the list from the folder (or the folder of the file) in a background thread; a null
	 * path reads the backgrounds folder of the preferences.
	 */
	public final void loadInBackground(String path) {
		new DirectoryScanThread(this, path).start();
	}

	/**
	 * Empties the list and shows the gallery's category again.
	 */
	public final void reload() {
		listModel.clear();
		if (gallery != null) {
			gallery.setCategory(rootPath == null ? "" : rootPath);
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		String text = messageLabel.getText();
		if (listModel.size() <= 0 && text != null && text.length() > 0
				&& AppLauncher.mainWindow.getProjectManager().project != null) {
			messageLabel.setVisible(true);
			messageLabel.setLocation((getWidth() - messageLabel.getWidth()) / 2, 5);
		} else {
			messageLabel.setVisible(false);
		}
		super.paintComponent(g);
	}

	/**
	 * Returns a 128 x 128 thumbnail of the image, or null if it cannot be read.
	 */
	public final ImageIcon loadThumbnail(String path) {
		try {
			return Thumbnails.loadIcon(path, 128, 128, AppLauncher.mainWindow.isThumbnailCacheEnabled());
		} catch (IOException ex) {
			ErrorReporter.logStackTrace(ex);
			return null;
		}
	}

	/**
	 * Warns that the chosen item is not a supported background image.
	 */
	final void showUnsupportedTypeMessage() {
		JOptionPane.showMessageDialog(AppLauncher.mainWindow.getFrame(),
				"The selected image is not a supported image type.", "Image Type Not Supported",
				JOptionPane.WARNING_MESSAGE);
	}
}
