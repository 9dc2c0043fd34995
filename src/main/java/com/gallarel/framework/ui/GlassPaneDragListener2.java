/*
 * Follows drag motion over TextArtGallery's list: while a drag of that list is active, each move
 * converts the screen location into glass-pane coordinates, hands it to the DragGlassPane and
 * repaints only the pane's dirty bounds.
 */
package com.gallarel.framework.ui;

import com.gallarel.ui.dnd.DragGlassPane;
import com.gallarel.ui.dnd.DragState;

import java.awt.Point;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceMotionListener;

import javax.swing.SwingUtilities;

public final class GlassPaneDragListener2 implements DragSourceMotionListener {
	
	private TextArtGallery target;
	
	protected GlassPaneDragListener2(TextArtGallery context) {
		target = context;
	}

	public final void dragMouseMoved(DragSourceDragEvent event) {
        
        if (!DragState.isActive(target.list)) return;
        
		DragGlassPane glassPane =
			(DragGlassPane)SwingUtilities.getRootPane(target.list).getGlassPane();
		
		// The point is cloned so that the in-place conversion does not change the event's own
		// location.
		Point point = (Point)(event.getLocation().clone());
        SwingUtilities.convertPointFromScreen(point, glassPane);
        glassPane.setPoint(point);
        glassPane.repaint(glassPane.getDirtyBounds());
    }
}
