package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

import com.gallarel.util.ErrorReporter;

/**
 * Listens to activation events on the menu and activates the frame (dialog)
 * whose name is placed on the menu.
 */
final class FrameActivateListener
   implements ActionListener
{

   /**
    * The menu argument is not kept.
    */
   FrameActivateListener(WindowMenu menu)
   {
   }

   /**
    * @see ActionListener#actionPerformed(ActionEvent)
    */
   public final void actionPerformed(ActionEvent e)
   {
      // The source must be a FrameMenuItem or the cast throws.
      FrameMenuItem item = (FrameMenuItem) e.getSource();
      JInternalFrame frame = item.getFrame();
      // The frame is brought to the front first. A vetoed selection is reported, but the frame
      // stays in front.
      frame.moveToFront();
      try
      {
         frame.setSelected(true);
      }
      catch (PropertyVetoException e1)
      {
         ErrorReporter.showException(e1);
      }
   }
}
