package com.gallarel.framework;

import javax.swing.JScrollPane;

/**
 * Resizes the page desktop to its scroll pane once a frame has been moved or resized.
 */
final class ScrollRefreshTask implements Runnable {
  private PageDesktopManager manager;
  private JScrollPane scrollPane;

  ScrollRefreshTask(PageDesktopManager manager, JScrollPane scrollPane) {
    this.manager = manager;
    this.scrollPane = scrollPane;
  }

  public final void run() {
    // Without an enclosing scroll pane there is nothing to fit.
    if (scrollPane != null) {
      manager.resizeDesktop();
    }
  }
}
