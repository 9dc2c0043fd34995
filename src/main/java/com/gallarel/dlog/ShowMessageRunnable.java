package com.gallarel.dlog;

final class ShowMessageRunnable implements Runnable {
  private String message;
  private ProgressDialog dialog;
  
  ShowMessageRunnable(ProgressDialog dialog, String message) {
    this.dialog = dialog;
    this.message = message;
  }
  
  public final void run() {
    // Messages are appended to the details log as they come; callers end a line with "\n".
    dialog.logArea.append(message);
  }
}
