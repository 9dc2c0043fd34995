/*
 * Starts an AddTextArtTask for each double-click in a TextArtGallery, using the host's frame as
 * the task's parent component. Single clicks are ignored.
 */
package com.gallarel.framework.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class DoubleClickListener2
   extends MouseAdapter
{
   /**
    * Owning panel
    */
   final TextArtGallery panel;

   protected DoubleClickListener2(TextArtGallery panel)
   {
      super();
      this.panel = panel;
   }

   /**
    * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
    */
   public final void mouseClicked(MouseEvent event)
   {
      if (event.getClickCount() == 2)
      {
         AddTextArtTask task = new AddTextArtTask(this, panel.host.getFrame(), event);
         task.start();
      }
   }
}
