/*
 * When run, sets the dialog's overall progress bar to the value captured at construction.
 */
package com.gallarel.dlog;

final class SetOverallProgressRunnable implements Runnable {
  private int value;
  private ProgressDialog dialog;
  
  SetOverallProgressRunnable(ProgressDialog dialog, int value) {
    this.dialog = dialog;
    this.value = value;
  }
  
  public final void run() {
    dialog.overallProgressBar.setValue(value);
  }
}
