/*
 * Animates a CardPreviewPanel's size and finally removes it from every modal overlay above the
 * main canvas panel. begin records the current size and hides the panel's children, timingEvent
 * sets the size to that starting size times the fraction (400x300 at 0.5 becomes 200x150), and end
 * removes the panel. begin must run before timingEvent because startSize is set there.
 */
package com.gallarel.preview;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.ModalOverlay;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLayeredPane;

import org.jdesktop.animation.timing.TimingTargetAdapter;

public final class CloseAnimationAdapter extends TimingTargetAdapter {
   private Dimension startSize;
   private CardPreviewPanel dialog;

   protected CloseAnimationAdapter(CardPreviewPanel dialog) {
      this.dialog = dialog;
   }

   public final void timingEvent(float fraction) {
      Dimension newSize = new Dimension();
      newSize.width = Math.round((float)this.startSize.width * fraction);
      newSize.height = Math.round((float)this.startSize.height * fraction);
      this.dialog.setSize(newSize);
      this.dialog.repaint();
   }

   public final void begin() {
      this.startSize = this.dialog.getSize();
      this.dialog.setChildrenVisible(false);
   }

   public final void end() {
      // Every component in the overlay layer is cast to ModalOverlay and asked to remove the
      // panel.
      JLayeredPane pane = JLayeredPane.getLayeredPaneAbove(AppLauncher.mainWindow.getCanvasPanel());
      Component[] components = pane.getComponentsInLayer(ModalOverlay.OVERLAY_LAYER);
      Component[] overlays = components;
      int count = components.length;

      for(int index = 0; index < count; ++index) {
         Component overlay = overlays[index];
         ((ModalOverlay)overlay).remove(this.dialog);
      }

   }
}
