/*
 * When the page list selection changes, reloads the main window and redraws the thumbnail at
 * whichever end of the changed range is not the selected index. Indices beyond the page model are
 * skipped. onDone ends background mode and shrinks the wait spinner to 0 by 0.
 */
package com.gallarel.framework;

import com.gallarel.util.BackgroundTask;

import java.awt.Component;

import javax.swing.event.ListSelectionEvent;

/**
 * Background task run when the page list selection changes.
 */

final class SelectionSwapTask extends BackgroundTask {

  private ListSelectionEvent selectionEvent;
  private PageThumbnailList list;

  SelectionSwapTask(PageThumbnailList list, Component target, ListSelectionEvent event) {
    super(target);
    this.list = list;
    selectionEvent = event;
  }

  protected final void doWork() {
    AppLauncher.mainWindow.reload();
    int index = list.getSelectedIndex();
    int swapTo;
    // Example: an event spanning 2 to 5 with index 5 selected refreshes thumbnail 2.
    if (index == selectionEvent.getFirstIndex()) {
      swapTo = selectionEvent.getLastIndex();
    }
    else {
      swapTo = selectionEvent.getFirstIndex();
    }
    if (swapTo < list.pageModel.size()) {
      list.refreshThumbnail(swapTo);
    }
  }

  protected final void onDone() {
    AppLauncher.mainWindow.runInBackground(false, null, null);
    AppLauncher.mainWindow.getWaitSpinner().setSize(0, 0);
  }
}
