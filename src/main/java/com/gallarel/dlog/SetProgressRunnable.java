/*
 * When run, sets the value of the dialog's current progress bar to the captured value.
 */
package com.gallarel.dlog;

final class SetProgressRunnable implements Runnable {
  private int value;
  private ProgressDialog dialog;
  
  SetProgressRunnable(ProgressDialog dialog, int value) {
    this.dialog = dialog;
    this.value = value;
  }
  
  public final void run() {
    dialog.currentProgressBar.setValue(value);
  }
}
