/*
 * Animates a PopupPanel's panel as a timing target. Begin records the panel's size and hides its
 * children, and each timing event scales that size by the fraction. End removes the panel from the
 * main frame's layered pane, clears shown, and saves "true" under settingKey when dontShowCheckBox
 * is selected.
 */
package com.gallarel.framework.ui;

import java.awt.Dimension;

import javax.swing.JLayeredPane;

import org.jdesktop.animation.timing.TimingTargetAdapter;

import com.gallarel.framework.AppLauncher;
import com.gallarel.util.AppPreferences;

public class PaneResizeAnimation
   extends TimingTargetAdapter
{
   private Dimension startSize;

   private PopupPanel host;

   protected PaneResizeAnimation(PopupPanel host)
   {
      super();
      this.host = host;
   }

   /**
    * @see org.jdesktop.animation.timing.TimingTargetAdapter#timingEvent(float)
    */
   public void timingEvent(float fraction)
   {
      Dimension d = new Dimension();
      // For example, a start size of 200 x 100 at fraction 0.5 gives 100 x 50. Begin must have run
      // first so that startSize is set.
      d.width = Math.round(this.startSize.width * fraction);
      d.height = Math.round((this.startSize.height * fraction));
      host.panel.setSize(d);
      host.panel.repaint();
   }

   public void begin()
   {
      this.startSize = host.panel.getSize();
      host.setChildrenVisible(false);
   }

   public void end()
   {
      // Hide the panel
      JLayeredPane pane = AppLauncher.mainWindow.getFrame().getLayeredPane();
      pane.remove(host.panel);
      host.shown = false;
      if (host.dontShowCheckBox.isSelected())
         AppPreferences.save().setValue(host.settingKey, Boolean.TRUE.toString());
   }
}
