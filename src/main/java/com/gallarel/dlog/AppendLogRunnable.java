/*
 * Each run appends the text captured at construction to the progress dialog's log area.
 */
package com.gallarel.dlog;

final class AppendLogRunnable implements Runnable {
  private String text;
  private ProgressDialog dialog;
  
  AppendLogRunnable(ProgressDialog dialog, String text) {
    this.dialog = dialog;
    this.text = text;
  }
  
  public final void run() {
    dialog.logArea.append(text);
  }
}
