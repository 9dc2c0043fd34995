/*
 * Starts a drag from the text art gallery's list when a gesture is recognized. It marks the shared
 * DragState active with the list as source, starts the transfer of the selected item's file, and
 * installs a new DragGlassPane on the list's frame showing the thumbnail at the press point. The
 * point stored in gallery.dragOrigin is where DragDropHandler animates back to after a failed
 * drop.
 */
package com.gallarel.framework.ui;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.gallarel.ui.dnd.DragGlassPane;
import com.gallarel.ui.dnd.DragState;

/**
 * Starts dragging the selected text art style, showing its thumbnail on a glass pane.
 */
final class DragStartListener implements DragGestureListener {
	private TextArtGallery gallery;

	DragStartListener(TextArtGallery gallery) {
		this.gallery = gallery;
	}

	public final void dragGestureRecognized(DragGestureEvent event) {
		int index = gallery.list.getSelectedIndex();
		// Pressing on the list but not on an item selects nothing.
		if (index < 0 || gallery.items == null || index >= gallery.items.size()) {
			return;
		}
		// A gesture while a drag runs starts no second drag.
		if (DragState.isActive()) {
			DragState.setEnded(false);
			return;
		}
		DragState.setActive(true);
		DragState.setSource(gallery.list);
		// List entry i pairs with gallery.items entry i.
		File file = gallery.items.get(index);
		event.startDrag(Cursor.getDefaultCursor(), new FileTransferable3(gallery, file));

		DragGlassPane glassPane = new DragGlassPane();
		((JFrame) SwingUtilities.windowForComponent(gallery.list)).setGlassPane(glassPane);
		glassPane.setVisible(true);
		// The press point is taken from list coordinates to the screen and then into glass pane
		// coordinates, working on a copy.
		Point p = (Point) event.getDragOrigin().clone();
		SwingUtilities.convertPointToScreen(p, gallery.list);
		SwingUtilities.convertPointFromScreen(p, glassPane);
		gallery.dragOrigin = p;
		glassPane.setPoint(p);

		ImageIcon icon = (ImageIcon) gallery.list.getSelectedValue();
		Image image = icon == null ? null : icon.getImage();
		// Without a thumbnail, the glass pane stays visible at the point but shows no image.
		if (image == null) {
			return;
		}
		// The thumbnail is copied into an ARGB image of the icon's size, and its width is passed
		// along with it.
		BufferedImage dragImage = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
				BufferedImage.TYPE_INT_ARGB);
		dragImage.createGraphics().drawImage(image, 0, 0, null);
		glassPane.setImage(dragImage, dragImage.getWidth());
		glassPane.repaint();
	}
}
