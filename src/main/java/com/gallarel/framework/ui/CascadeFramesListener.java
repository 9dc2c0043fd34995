package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cascades the owner's page frames.
 */
final class CascadeFramesListener
   implements ActionListener
{
   /**
    * Owning menu
    */
   private WindowMenu menu;

   CascadeFramesListener(WindowMenu menu)
   {
      this.menu = menu;
   }

   /**
    * @see ActionListener#actionPerformed(ActionEvent)
    */
   public final void actionPerformed(ActionEvent e)
   {
      // Any action event, whatever its source, cascades the owner's frames.
      this.menu.owner.cascadeFrames();
   }
}
