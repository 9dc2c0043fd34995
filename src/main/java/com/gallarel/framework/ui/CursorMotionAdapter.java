/*
 * Updates an AlbumSelector3D as the mouse moves. The pointer is matched against placement
 * candidates, and a hit sets the hand cursor and copies the candidate's slot into both
 * selectedIndex and hoverIndex.
 */
package com.gallarel.framework.ui;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class CursorMotionAdapter
   extends MouseMotionAdapter
{
   /**
    * Owning component
    */
   private AlbumSelector3D owner;

   CursorMotionAdapter(AlbumSelector3D owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
    */
   public final void mouseMoved(MouseEvent e)
   {
      PlacementCandidate pc = null;
      // Without a layout, pc stays null, so the default cursor and -1 indexes apply.
      if (owner.layout != null)
         pc = owner.findCandidateAt(e.getX(), e.getY());
      if (pc != null)
      {
         owner.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
         owner.selectedIndex = pc.getSlot();
         owner.hoverIndex = pc.getSlot();
      }
      else
      {
         owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         owner.selectedIndex = -1;
         owner.hoverIndex = -1;
      }
   }
}
