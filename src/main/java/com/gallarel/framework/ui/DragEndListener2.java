/*
 * Ends a drag that started from a BackgroundList. It acts only when DragState reports an active
 * drag for the owner: it clears the drag source and converts the screen drop location into the
 * glass pane's coordinates. A failed drop passes that point and owner.lastPoint to a DragAnimator
 * driven by a 16 ms Swing Timer. A successful drop clears and hides the pane at once and marks the
 * drag inactive. The other callbacks do nothing.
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

final class DragEndListener2 implements DragSourceListener
{
    private BackgroundList owner;
	
    DragEndListener2(BackgroundList owner)
    {
    	this.owner = owner;
    }
	
	public final void dragEnter(DragSourceDragEvent event) { }

    public final void dragOver(DragSourceDragEvent event) { }

    public final void dragExit(DragSourceEvent event) { }
    
    public final void dragDropEnd(DragSourceDropEvent event) 
    {
    	if (DragState.isActive(owner)) 
    	{
    		DragState.setSource(null);
    		DragGlassPane pane = (DragGlassPane)
			SwingUtilities.getRootPane(owner).getGlassPane();
    		// Cloning means the in-place conversion below changes a copy, not the Point the event
    		// returned.
    		Point p = (Point) event.getLocation().clone();
    		SwingUtilities.convertPointFromScreen(p, pane);
    		
    		if (!event.getDropSuccess()) 
    		{
		        // The timer is started here and not stopped in this class; from here on the
		        // DragAnimator gets the pane, the drop point and the owner's last point every 16
		        // ms.
		        Timer t = new Timer(16,
		            new DragAnimator(pane, p, owner.lastPoint));        
		        t.start();
		    }
    		else
    		{
    			pane.setPoint(p);
    			// Repaint the old dirty area before the image is cleared and the pane hidden, so
    			// the dragged image doesn't stay painted.
    			pane.repaint(pane.getDirtyBounds());
    			pane.setImage(null, 0);
    			pane.setVisible(false);
    			DragState.setActive(false);
    		}
    	 }
    }

	public final void dropActionChanged(DragSourceDragEvent event) { }
}
