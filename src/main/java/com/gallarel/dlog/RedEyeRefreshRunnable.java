package com.gallarel.dlog;

final class RedEyeRefreshRunnable implements Runnable {
  private RedEyeWorker worker;
  
  RedEyeRefreshRunnable(RedEyeWorker worker) {
    this.worker = worker;
  }
  
  public final void run() {
    // Wraps the panel reset so it can be queued as a Runnable.
    worker.panel.resetImage();
  }
}
