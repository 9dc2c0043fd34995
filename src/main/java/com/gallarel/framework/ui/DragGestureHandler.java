/*
 * Starts a drag from the ShapesGallery list when a label is selected, sending the label's text as
 * a StringTransferable. A new DragGlassPane is installed on the list's frame, and the drag origin
 * is converted into the pane's coordinates. That point is stored in owner.dragStart and shown on
 * the pane with the label's icon image. A gesture that arrives while DragState is already active
 * only resets the ended flag.
 */
package com.gallarel.framework.ui;

import com.gallarel.ui.dnd.DragGlassPane;
import com.gallarel.ui.dnd.DragState;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

final class DragGestureHandler implements DragGestureListener
{
	private ShapesGallery owner;
	 
    DragGestureHandler(ShapesGallery owner)
    {
    	this.owner = owner;
    }
    
    public final void dragGestureRecognized(DragGestureEvent event)
    {
    	// Don't drag the empty selection!  This occurs when pressing down on
    	// the list but not on a specific element.
    	JLabel label = (JLabel) owner.list.getSelectedValue();
		// A press on blank list space selects nothing, so no drag starts.
		if (label != null)
		{
			// A second gesture during an active drag starts nothing new; it only calls
			// DragState.setEnded(false).
			if (DragState.isActive()) 
			{
				DragState.setEnded(false);
				return;
			}
			
			DragState.setActive(true);
			DragState.setSource(owner.list);
			
			// DragState is marked active and the source is set before startDrag, so drag listeners
			// that fire during the drag see this list as the source.
			event.startDrag(Cursor.getDefaultCursor(),
							new StringTransferable(owner, label.getText()));
			
			DragGlassPane pane = new DragGlassPane();
			// The cast requires the list to sit in a JFrame; each gesture replaces that frame's
			// glass pane with a fresh one.
			JFrame frame = (JFrame) SwingUtilities.windowForComponent(owner.list);
			frame.setGlassPane(pane);
			pane.setVisible(true);
			
			// Fancy glass pane dragging...
			Point p = (Point) event.getDragOrigin().clone();
			// Convert from list coordinates to screen coordinates, then to pane coordinates,
			// because the list and the glass pane have different origins.
			SwingUtilities.convertPointToScreen(p, owner.list);
			SwingUtilities.convertPointFromScreen(p, pane);
            owner.dragStart = p;
			
			// Just show the selected icon...
			pane.setPoint(p);
			// The icon must be an ImageIcon whose image is a BufferedImage, or these casts throw
			// ClassCastException.
			ImageIcon ii = (ImageIcon) label.getIcon();
			BufferedImage b = null;
			if (ii != null) b = (BufferedImage) ii.getImage();
			
			// With no icon the pane stays visible at the point but has no image to draw.
			if (b == null) return;
			
			pane.setImage(b, b.getWidth());
			
			pane.setVisible(true);
			pane.repaint();
		}
    }
}
