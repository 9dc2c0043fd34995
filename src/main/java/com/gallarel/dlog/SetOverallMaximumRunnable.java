/*
 * When run, sets the maximum of the dialog's overall progress bar to the captured value.
 */
package com.gallarel.dlog;

final class SetOverallMaximumRunnable implements Runnable {
  private int maximum;
  private ProgressDialog dialog;
  
  SetOverallMaximumRunnable(ProgressDialog dialog, int maximum) {
    this.dialog = dialog;
    this.maximum = maximum;
  }
  
  public final void run() {
    dialog.overallProgressBar.setMaximum(maximum);
  }
}
