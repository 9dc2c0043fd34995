/*
 * Animates a PreviewPanel's size inside a new ModalOverlay. begin refreshes the panel's pages,
 * places it with zero size near the top left, adds it to the overlay and gives the overlay the
 * panel's close animator; timingEvent sets the size to targetSize times the fraction, and end
 * validates the panel and focuses its close button.
 */
package com.gallarel.preview;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.ModalOverlay;
import com.gallarel.util.UiUtils;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;

import org.jdesktop.animation.timing.TimingTargetAdapter;

final class OpenAnimationAdapter extends TimingTargetAdapter {
   private Dimension targetSize;
   private PreviewPanel panel;

   public OpenAnimationAdapter(PreviewPanel panel, Dimension targetSize) {
      this.panel = panel;
      this.targetSize = targetSize;
   }

   public final void timingEvent(float fraction) {
      Dimension newSize = new Dimension();
      newSize.width = Math.round((float)this.targetSize.width * fraction);
      newSize.height = Math.round((float)this.targetSize.height * fraction);
      this.panel.setSize(newSize);
      this.panel.repaint();
   }

   public final void begin() {
      this.panel.refreshPages(false);
      Point location = new Point(15, 15);
      JFrame mainWindow = AppLauncher.mainWindow.getFrame();
      // The top offset is 15 plus the menu bar height, at least 15 on Windows: a 22-pixel bar
      // gives y 37, while elsewhere an empty bar gives y 15.
      int graphicsHeight = UiUtils.isWindows() ? 15 : 0;
      int windowHeight = Math.max(mainWindow.getJMenuBar().getHeight(), graphicsHeight);
      location.y += windowHeight;
      this.panel.setBounds(location.x, location.y, 0, 0);
      ModalOverlay overlayDisplay = new ModalOverlay();
      overlayDisplay.setVisible(true);
      overlayDisplay.setAnimator(this.panel.closeAnimator);
      overlayDisplay.add(this.panel);
   }

   public final void end() {
      this.panel.validate();
      this.panel.closeButton.requestFocusInWindow();
   }
}
