/*
 * When run, sets the maximum of the dialog's current progress bar to the value captured at
 * construction.
 */
package com.gallarel.dlog;

final class SetMaximumRunnable implements Runnable {
  private int maximum;
  private ProgressDialog dialog;
  
  SetMaximumRunnable(ProgressDialog dialog, int maximum) {
    this.dialog = dialog;
    this.maximum = maximum;
  }
  
  public final void run() {
    dialog.currentProgressBar.setMaximum(maximum);
  }
}
