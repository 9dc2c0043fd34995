/*
 * Builds a thumbnail of the task's model and stores it as the preview canvas's source image. It
 * then repaints, posting the repaint to the event dispatch thread when running on another thread.
 */
package com.gallarel.dlog;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

final class PreviewUpdateRunnable implements Runnable {
  private ModelLoadRunnable task;
  
  PreviewUpdateRunnable(ModelLoadRunnable task) {
    this.task = task;
  }
  
  public final void run() {
    BufferedImage image = task.dialog.createThumbnail(task.model);
    ObjectCanvas panel = task.dialog.previewPanel;
    panel.sourceImage = image;
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new RepaintRunnable(panel));
      return;
    }
    
    panel.repaint();
  }
}
