package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Tiles the owner's page frames horizontally.
 */
final class FirstModeListener
   implements ActionListener
{
   private WindowMenu menu;

   FirstModeListener(WindowMenu menu)
   {
      this.menu = menu;
   }

   /**
    * @see ActionListener#actionPerformed(ActionEvent)
    */
   public final void actionPerformed(ActionEvent e)
   {
      // Always tiles the frames one above the other, whatever the event.
      this.menu.owner.tileFrames(0);
   }
}
