package com.gallarel.framework.ui;

import com.gallarel.ui.dnd.DragGlassPane;
import com.gallarel.ui.dnd.DragState;

import java.awt.Point;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceMotionListener;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Dragging animation
 */
final class DragMotionListener
   implements DragSourceMotionListener
{
   /**
    * Owning gallery
    */
   private ShapesGallery owner;

   DragMotionListener(ShapesGallery owner)
   {
      this.owner = owner;
   }

   /**
    * Whenever we drag over the canvas reposition the glass pane to show the
    * thumbnail under the cursor
    * 
    * @see java.awt.dnd.DragSourceMotionListener#dragMouseMoved(java.awt.dnd.DragSourceDragEvent)
    */
   public final void dragMouseMoved(DragSourceDragEvent dsde)
   {
      // The default drag source reports every drag, so moves are ignored unless this list is
      // dragging.
      if (!DragState.isActive(this.owner.list))
         return;
      JRootPane rootPane = SwingUtilities.getRootPane(this.owner.list);
      // The root pane's glass pane must be a DragGlassPane.
      DragGlassPane gp = (DragGlassPane) rootPane.getGlassPane();
      // The screen location is converted to glass-pane coordinates on a copy.
      Point pt = (Point) dsde.getLocation().clone();
      SwingUtilities.convertPointFromScreen(pt, gp);
      gp.setPoint(pt);
      // Only the glass pane's dirty bounds are repainted, not the whole pane.
      gp.repaint(gp.getDirtyBounds());
   }
}
