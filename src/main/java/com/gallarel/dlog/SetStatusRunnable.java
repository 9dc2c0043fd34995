/*
 * When run, sets the current label to status and token joined by a space. For example, "Saving"
 * and "3/5" give "Saving 3/5".
 */
package com.gallarel.dlog;

final class SetStatusRunnable implements Runnable {
  private String status;
  private String token;
  private ProgressDialog dialog;
  
  SetStatusRunnable(ProgressDialog dialog, String status, String token) {
    this.dialog = dialog;
    this.status = status;
    this.token = token;
  }
  
  public final void run() {
    dialog.currentLabel.setText(status + " " + token);
  }
}
