/*
 * Handles a drag gesture on the photo list. A flagged selection gets PhotoList's unsupported-type
 * message. Otherwise the code claims the shared DragState and starts a drag with a
 * FileListTransferable. It then places a new DragGlassPane on the frame to show the item's icon at
 * the drag origin.
 */
package com.gallarel.framework.ui;

import com.gallarel.ui.dnd.DragGlassPane;
import com.gallarel.ui.dnd.DragState;
import com.gallarel.util.ListItem;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Window;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * <p>
 ***<br>
 * Starts a drag with an image preview from the photo list's selected item
 ***<br>
 * </p>
 */


final class ListDragStartListener implements DragGestureListener {
	private PhotoList list;

	ListDragStartListener(PhotoList list) { this.list = list; }

	public final void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
		ListItem selection = null;
		// With no selection, no drag starts.
		if ((selection = (ListItem) list.getSelectedValue()) != null) {
			if (selection.isFlagged()) {
				PhotoList.showUnsupportedTypeMessage(list);
			} else {
				// When a drag is already active, only the ended flag is cleared and no second drag
				// is started.
				if (DragState.isActive()) {
					DragState.setEnded(false);
				} else {

					DragState.setActive(true);
					DragState.setSource(list);

					dragGestureEvent.startDrag(Cursor.getDefaultCursor(),
							new FileListTransferable(list, selection));

					DragGlassPane glassPane = new DragGlassPane();
					// The list's window must be a JFrame for its glass pane to be replaced.
					Window mainWindow = SwingUtilities.windowForComponent( list );
					((JFrame) mainWindow).setGlassPane(glassPane);
					glassPane.setVisible(true);

					// The origin is cloned so the in-place conversions do not change the event's
					// point; dragPoint ends up in glass pane coordinates, going from list to
					// screen to glass pane.
					list.dragPoint = (Point) dragGestureEvent.getDragOrigin().clone();
					Point p = list.dragPoint;
					SwingUtilities.convertPointToScreen(p, list);
					SwingUtilities.convertPointFromScreen(p, glassPane);
					list.dragPoint = p;
					glassPane.setPoint(p);
					

					BufferedImage dragImage = null;
					ImageIcon icon;
					if ((icon = selection.getIcon()) != null) {
						dragImage = (BufferedImage) icon.getImage();
					}
					
					// If the item has no icon, the drag continues without a preview image.
					if (dragImage == null) {
						return;
					}
					
					glassPane.setImage( dragImage, dragImage.getWidth() );
					glassPane.setVisible(true);
					glassPane.repaint();
				}
			}
		}
	}
}
