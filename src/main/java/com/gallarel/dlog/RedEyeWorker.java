/*
 * Background task for red-eye removal. doWork runs the preview correction and then the
 * high-resolution one on the panel. onDone, which logs that it runs on the event dispatch thread,
 * clears the canvas image, repaints and restores the crosshair cursor.
 */
package com.gallarel.dlog;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.SwingUtilities;

import com.gallarel.util.BackgroundTask;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

final class RedEyeWorker extends BackgroundTask {
  final RedEyePanel panel;

  public RedEyeWorker(RedEyePanel panel, Component comp) {
    super(comp);
    this.panel = panel;
  }

  @Override
public final void doWork() {
    // The preview correction runs outside the try, so its exceptions are not reported here.
    RedEyePanel.removeRedEye(this.panel);

    try {
      RedEyePanel.removeRedEyeHires(this.panel);
    } catch (Throwable ex) {
      // A failure in the high-resolution pass is reported against the panel, and a refresh
      // runnable is queued on the event thread instead of running on the worker.
      ErrorReporter.showException(ex, Messages.getString(
                                   "RedEyePanel.ErrorWithRedEye"), this.panel);
      SwingUtilities.invokeLater(new RedEyeRefreshRunnable(this));
    }
  }

  @Override
public final void onDone() {
  	RedEyePanel.logger.debug("Redeye process worker in event dispatch thread.");

  	this.panel.canvas.setImage(null);
  	this.panel.canvas.repaint();
    this.panel.canvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
  }
}
