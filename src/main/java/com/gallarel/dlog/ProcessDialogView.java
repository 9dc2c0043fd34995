/*
 * Contract for a progress dialog. It tracks a current step against a maximum and an overall
 * progress against an overall maximum, and it shows status text and messages. It also exposes its
 * JDialog, accepts Cancellable listeners and an attached Process, and reports whether it was
 * cancelled.
 */
package com.gallarel.dlog;

import javax.swing.JDialog;

public abstract interface ProcessDialogView
{
  public abstract void showMessage(String message);

  public abstract void setProgress(int progress);

  public abstract void setMaximum(int maximum);

  public abstract void setStatus(String title);

  public abstract void setStatus(String first, String second);

  public abstract int getStep();

  public abstract int getOverallProgress();

  public abstract int getMaximum();

  public abstract int getOverallMaximum();

  public abstract void setOverallMaximum(int mode);

  public abstract JDialog getDialog();

  public abstract void setBusy(boolean busy);

  public abstract void addListener(Cancellable listener);

  public abstract void removeListener(Cancellable listener);

  public abstract void attachProcess(Process process);

  public abstract boolean isCancelled();
}
