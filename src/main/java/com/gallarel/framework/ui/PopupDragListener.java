/*
 * Finishes drags that start in a ShapesGallery's list and are drawn on the root pane's
 * DragGlassPane. Only dragDropEnd acts, and only while the shared drag state is active for that
 * list. It clears the drag source and works in glass-pane coordinates.
 */
package com.gallarel.framework.ui;

import com.gallarel.ui.dnd.DragAnimator;
import com.gallarel.ui.dnd.DragGlassPane;
import com.gallarel.ui.dnd.DragState;

import java.awt.Point;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

final class PopupDragListener implements DragSourceListener
{
	private ShapesGallery owner;
	
	PopupDragListener(ShapesGallery dragSrc)
	{
		owner = dragSrc;
	}
	
	public void dragDropEnd(DragSourceDropEvent event)
	{	    	    
		if(!DragState.isActive(owner.list))
			return;
		
	    DragState.setSource(null);
	    DragGlassPane glass = ((DragGlassPane)SwingUtilities.getRootPane(owner.list).getGlassPane());		
	    Point glassPt = (Point)event.getLocation().clone();
	    SwingUtilities.convertPointFromScreen(glassPt, glass);
	    
	    // On a failed drop the image animates back to the drag start on a 16 ms timer, and the
	    // glass reset and deactivation below are skipped.
	    if(!event.getDropSuccess())
	    {
		    DragAnimator anim = new DragAnimator(glass, glassPt, owner.dragStart);
		    new Timer(16, anim).start();
		    return;
	    }
	    
	    glass.setPoint(glassPt);
	    glass.repaint(glass.getDirtyBounds());
	    glass.setImage(null, 0);
	    glass.setVisible(false);
	    
	    DragState.setActive(false);
	}

	public void dragEnter(DragSourceDragEvent arg0)
	{
		// do nothing
	}

	public void dragExit(DragSourceEvent arg0)
	{
		// do nothing
	}

	public void dragOver(DragSourceDragEvent arg0)
	{
		// do nothing
	}

	public void dropActionChanged(DragSourceDragEvent arg0)
	{
		// do nothing
	}

}
