/*
 * Carries one progress value captured at construction and, when run, sets it on the owning
 * dialog's progress bar.
 */
package com.gallarel.framework;

final class ProgressValueSetter implements Runnable {
  private int value;
  private PreviewRebuildDialog owner;

  ProgressValueSetter(PreviewRebuildDialog owner, int value) {
    this.owner = owner;
    this.value = value;
  }

  public final void run() {
    owner.progressBar.setValue(value);
  }
}
