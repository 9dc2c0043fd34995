/*
 * When run, shows status and token joined by one space in the overall label. A null part appears
 * as the text null.
 */
package com.gallarel.dlog;

final class SetOverallStatusRunnable implements Runnable {
  private String status;
  private String token;
  private ProgressDialog dialog;
  
  SetOverallStatusRunnable(ProgressDialog dialog, String status, String token) {
    this.dialog = dialog;
    this.status = status;
    this.token = token;
  }
  
  public final void run() {
    dialog.overallLabel.setText(status + " " + token);
  }
}
