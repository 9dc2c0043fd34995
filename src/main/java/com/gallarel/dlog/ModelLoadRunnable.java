package com.gallarel.dlog;

import com.gallarel.model.PageObject;

/**
 * run() starts a new thread for PreviewUpdateRunnable, so the calling thread is not blocked.
 */
final class ModelLoadRunnable implements Runnable {
  final PageObject model;
  final ShadowPropertiesDialog dialog;

ModelLoadRunnable(ShadowPropertiesDialog dialog, PageObject model) {
  this.dialog = dialog;
  this.model = model;
}

public final void run() {
  Thread thread = new Thread(new PreviewUpdateRunnable(this));
  thread.start();
}
}
