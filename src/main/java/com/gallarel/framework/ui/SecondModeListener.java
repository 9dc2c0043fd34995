package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Tiles the owner's page frames vertically.
 */
final class SecondModeListener
   implements ActionListener
{
   private WindowMenu menu;

   SecondModeListener(WindowMenu menu)
   {
      this.menu = menu;
   }

   /**
    * @see ActionListener#actionPerformed(ActionEvent)
    */
   public final void actionPerformed(ActionEvent e)
   {
      // Always tiles the frames side by side, whatever the event.
      this.menu.owner.tileFrames(1);
   }
}
