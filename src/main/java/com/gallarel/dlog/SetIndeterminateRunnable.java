/*
 * When run, switches the dialog's current progress bar into or out of indeterminate mode, using
 * the captured flag.
 */
package com.gallarel.dlog;

final class SetIndeterminateRunnable implements Runnable {
  private boolean indeterminate;
  private ProgressDialog dialog;
  
  SetIndeterminateRunnable(ProgressDialog dialog, boolean indeterminate) {
    this.dialog = dialog;
    this.indeterminate = indeterminate;
  }
  
  public final void run() {
    dialog.currentProgressBar.setIndeterminate(indeterminate);
  }
}
