package com.gallarel.clipart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener implements ActionListener {
   private PhotoToolPanel panel;

   ApplyActionListener(PhotoToolPanel panel) {
      super();
      this.panel = panel;
   }

   /**
    * Forwards every action to panel.addImageObject(); the event itself is not used.
    */
   public final void actionPerformed(ActionEvent event) {
      this.panel.addImageObject();
   }
}
