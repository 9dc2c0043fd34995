/*
 * Duplicates a page in the background. It takes the page the primary canvas holds at the owning
 * list's current index and passes it to the project manager. Any exception is reported instead of
 * thrown. When the work ends, onDone calls the main window's runInBackground with false.
 */
package com.gallarel.framework;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.model.Page;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.ErrorReporter;

import java.awt.Component;

final class DuplicatePageTask extends BackgroundTask {

  private PageThumbnailList owner;

  DuplicatePageTask(PageThumbnailList owner, Component target) {
    super(target);
    this.owner = owner;
  }

  protected final void doWork() {
    try {
      PageCanvas pc = AppLauncher.mainWindow.getPrimaryView();
      Page p = pc.getPageAt(owner.currentPage);
      AppLauncher.mainWindow.getProjectManager().duplicatePage(p);
    }
    catch (Exception ex) {
      ErrorReporter.showException(ex);
    }
  }

  protected final void onDone() {
    AppLauncher.mainWindow.runInBackground(false, null, null);
  }
}
