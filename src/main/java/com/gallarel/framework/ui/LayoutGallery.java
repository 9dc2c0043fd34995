package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import com.gallarel.framework.AppWindow;
import com.gallarel.framework.MainFrame;
import com.gallarel.imaging.ImageLoader;
import com.gallarel.ui.dnd.DragGlassPane;
import com.gallarel.ui.dnd.DragState;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;

/**
 * Gallery of page layouts: thumbnails of the page templates that fit the project's page shape.
 * Entry i of the list pairs with files.get(i), the template XML beside the thumbnail image. A
 * double click applies the layout to the current page; a drag drops it on a page.
 */
public class LayoutGallery extends GalleryPanel implements DragGestureListener, DragSourceMotionListener {

	JList list;

	/** Template files, in list order. */
	Vector<File> files;

	/** Drag origin in glass pane coordinates. */
	Point dragOrigin = null;

	public LayoutGallery(AppWindow host) {
		super(host, Messages.getString("LayoutGallery.title"), false, "", new Dimension(0, 0), "");
	}

	@Override
	protected void init() {
		super.init();
		files = new Vector<File>();
		list = new JList();
		list.setOpaque(false);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setFocusable(false);
		list.setCellRenderer(new IconCellRenderer(this));
		list.addMouseListener(new ItemDoubleClickListener(this));

		DragSource dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(list, DnDConstants.ACTION_COPY, this);
		dragSource.addDragSourceListener(new DragEndListener(this));
		dragSource.addDragSourceMotionListener(this);

		mainPanel.add(wrapList(list), BorderLayout.CENTER);
		((MainFrame) host).addListener(new ProjectStateListener(this));
	}

	protected JComponent wrapList(JList list) {
		ArrowScrollPane pane = new ArrowScrollPane(list, SwingConstants.VERTICAL);
		pane.setOpaque(false);
		return pane;
	}

	/**
	 * Fills the gallery with the layouts for the current page shape: the square or portrait
	 * folder for those shapes, the base folder otherwise.
	 */
	static void reloadItems(LayoutGallery gallery) {
		gallery.clearItems();
		String dir = Messages.getString("ComponentsDir") + File.separator + Messages.getString("TemplateDir")
				+ File.separator + Messages.getString("PageTemplateDir");
		int thumbWidth = 152;
		if (PageSizing.getOrientation() == 1) {
			dir = dir + Messages.getString("Dir_Square");
			thumbWidth = 114;
		} else if (PageSizing.getOrientation() == 2) {
			dir = dir + Messages.getString("Dir_Portrait");
			thumbWidth = 86;
		}
		File[] images = new File(dir).listFiles(new ExtensionFileFilter(gallery, ".jpg", ".png"));
		if (images == null) {
			return;
		}
		Vector<ImageIcon> icons = new Vector<ImageIcon>();
		for (File image : images) {
			try {
				BufferedImage img = ImageLoader.read(image);
				icons.add(new ImageIcon(img.getScaledInstance(thumbWidth, 114, Image.SCALE_FAST)));
				img.flush();
				// Added after its icon, so an image that cannot be read adds neither.
				gallery.files.add(new File(FileUtil.removeExtension(image.getAbsolutePath()) + ".xml"));
			} catch (Throwable ex) {
				ErrorReporter.logStackTrace(ex);
			}
		}
		gallery.list.setListData(icons);
	}

	final void clearItems() {
		files.clear();
		list.setListData(new Vector<ImageIcon>());
	}

	/**
	 * Starts dragging the selected layout, showing its thumbnail on a glass pane.
	 */
	public final void dragGestureRecognized(DragGestureEvent event) {
		int index = list.getSelectedIndex();
		if (index < 0 || index >= files.size()) {
			return;
		}
		if (DragState.isActive()) {
			DragState.setEnded(false);
			return;
		}
		DragState.setActive(true);
		DragState.setSource(list);
		event.startDrag(Cursor.getDefaultCursor(), new FileTransferable(this, files.get(index)));

		DragGlassPane glassPane = new DragGlassPane();
		((JFrame) SwingUtilities.windowForComponent(list)).setGlassPane(glassPane);
		glassPane.setVisible(true);
		Point p = (Point) event.getDragOrigin().clone();
		SwingUtilities.convertPointToScreen(p, list);
		SwingUtilities.convertPointFromScreen(p, glassPane);
		dragOrigin = p;
		glassPane.setPoint(p);

		ImageIcon icon = (ImageIcon) list.getSelectedValue();
		Image image = icon == null ? null : icon.getImage();
		if (image == null) {
			return;
		}
		BufferedImage dragImage = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		dragImage.createGraphics().drawImage(image, 0, 0, null);
		glassPane.setImage(dragImage, dragImage.getWidth());
		glassPane.repaint();
	}

	/**
	 * Moves the drag image with the pointer while this gallery's drag runs.
	 */
	public final void dragMouseMoved(DragSourceDragEvent event) {
		if (!DragState.isActive(list)) {
			return;
		}
		DragGlassPane glassPane = (DragGlassPane) SwingUtilities.getRootPane(list).getGlassPane();
		Point p = (Point) event.getLocation().clone();
		SwingUtilities.convertPointFromScreen(p, glassPane);
		glassPane.setPoint(p);
		glassPane.repaint(glassPane.getDirtyBounds());
	}
}
