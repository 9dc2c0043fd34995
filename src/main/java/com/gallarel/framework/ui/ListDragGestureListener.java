/*
 * Starts a drag from an EmbellishmentList's selected item. A flagged item shows an
 * unsupported-type message instead. A gesture during an active drag only resets the ended flag.
 * Otherwise it marks the shared DragState active with this list as the source and starts a
 * FileTransferable2 drag. It installs a new DragGlassPane and shows the item's image there.
 * DragSourceHandler later reads list.dragStart and clears this state.
 */
package com.gallarel.framework.ui;

import com.gallarel.ui.dnd.DragGlassPane;
import com.gallarel.ui.dnd.DragState;
import com.gallarel.util.ListItem;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

final class ListDragGestureListener implements DragGestureListener {
	
	private EmbellishmentList list;

	private ListDragGestureListener(EmbellishmentList list, byte b) {
		this.list = list;
	}

	@Override
	public final void dragGestureRecognized(final DragGestureEvent dge) {
		ListItem item = (ListItem) this.list.getSelectedValue();
		if (item == null) {
			return;
		}
		if (item.isFlagged()) {
			this.list.showUnsupportedTypeMessage();
			return;
		}
		// a drag is already in progress
		if (DragState.isActive()) {
			DragState.setEnded(false);
			return;
		}
		DragState.setActive(true);
		DragState.setSource(this.list);
		dge.startDrag(Cursor.getDefaultCursor(), new FileTransferable2(this.list, item));
		DragGlassPane glassPane = new DragGlassPane();
		// The list's window must be a JFrame, or this cast throws.
		JFrame window = (JFrame) SwingUtilities.windowForComponent(this.list);
		window.setGlassPane(glassPane);
		glassPane.setVisible(true);
		// remember the drag origin in glass pane coordinates
		this.list.dragStart = (Point) dge.getDragOrigin().clone();
		Point startPoint = this.list.dragStart;
		// startPoint is the same object as dragStart, so both in-place conversions change the
		// stored point. Its path is list, then screen, then glass pane.
		SwingUtilities.convertPointToScreen(startPoint, this.list);
		SwingUtilities.convertPointFromScreen(startPoint, glassPane);
		this.list.dragStart = startPoint;
		glassPane.setPoint(startPoint);
		BufferedImage image = null;
		ImageIcon icon = item.getIcon();
		if (icon != null) {
			// The icon's image must be a BufferedImage, or this cast throws.
			image = (BufferedImage) icon.getImage();
		}
		if (image == null) {
			// An item without an icon image leaves the glass pane visible but empty.
			return;
		}
		glassPane.setImage(image, image.getWidth());
		glassPane.setVisible(true);
		glassPane.repaint();
	}
	
	ListDragGestureListener(EmbellishmentList list) {
		this(list, (byte) 0);
	}
}
