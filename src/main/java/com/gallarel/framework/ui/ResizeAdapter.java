package com.gallarel.framework.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Class that listens to window resize events and triggers re-measurement of the
 * window cells.
 */
final class ResizeAdapter
   extends ComponentAdapter
{
   /**
    * Owning component
    */
   private AlbumSelector3D owner;

   ResizeAdapter(AlbumSelector3D owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * @see java.awt.event.ComponentAdapter#componentResized(java.awt.event.ComponentEvent)
    */
   public final void componentResized(ComponentEvent e)
   {
      // Runs once per resize event, always passing true.
      this.owner.needsLayout = true;
   }
}
