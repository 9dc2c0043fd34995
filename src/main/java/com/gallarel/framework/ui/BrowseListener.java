/*
 * Handles a drag gesture on the background list. A flagged selection only shows the list's
 * unsupported-type message. Otherwise the code claims the shared DragState and starts a drag
 * carrying an ItemTransferable. It then puts a new DragGlassPane on the frame to draw the selected
 * item's icon at the drag point.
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

/**
 * <p>
 ***<br>
 * Starts a drag with an image preview from the drag panel's selected item
 ***<br>
 * </p>
 */

final class BrowseListener implements DragGestureListener {
	private BackgroundList list;

	BrowseListener(BackgroundList list) {
		this.list = list;
		}

	public final void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
		ListItem selection = null;

		// Nothing happens when the list has no selection.
		if ((selection = (ListItem) list.getSelectedValue()) != null) {
			if (selection.isFlagged()) {
				list.showUnsupportedTypeMessage();
			} else {
				// DragState is shared across lists; when a drag is already active, no new drag
				// starts and only the ended flag is cleared.
				if (!DragState.isActive() ) {
					DragState.setActive(true);
					DragState.setSource(list);

					// The transferable also carries the gallery's add-as-page-photo setting as it
					// stands when the drag starts.
					dragGestureEvent.startDrag(Cursor.getDefaultCursor(), 
							new ItemTransferable(list, selection, list.gallery.isAddAsPagePhoto()));

					DragGlassPane glassPane = new DragGlassPane();
					((JFrame) SwingUtilities.windowForComponent(list)).setGlassPane(glassPane);
					glassPane.setVisible(true);

					// The origin is cloned because the two conversions below change the point in
					// place, going from list to screen to glass pane coordinates; lastPoint ends
					// up in glass pane coordinates.
					list.lastPoint = (Point) dragGestureEvent.getDragOrigin().clone();
					Point p = list.lastPoint;
					
					SwingUtilities.convertPointToScreen(p, list);
					SwingUtilities.convertPointFromScreen(p, glassPane);
					list.lastPoint = p;
					glassPane.setPoint(p);

					BufferedImage dragImage = null;
					ImageIcon icon;
					if ((icon = selection.getIcon()) != null) {
						dragImage = (BufferedImage) icon.getImage();
					}

					// When the item has no icon, the drag goes on without a preview image.
					if (dragImage == null) {
						return;
					}

					glassPane.setImage(dragImage, dragImage.getWidth());
					glassPane.setVisible(true);
					glassPane.repaint();
				} else {
					DragState.setEnded(false);
				}
			}
		}
	}
}
