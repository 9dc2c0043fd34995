/*
 * doWork builds a DiscChooser parented to the main window's frame and stores it in the owner's
 * dialog field. onDone then shows it, so onDone depends on doWork having assigned that field.
 */
package com.gallarel.ui;

import com.gallarel.dlog.DiscChooser;
import com.gallarel.framework.AppContext;
import com.gallarel.util.BackgroundTask;

import java.awt.Component;

final class OpenSettingsTask extends BackgroundTask {
  private MainFrame owner;

  OpenSettingsTask(MainFrame owner, Component dialog) {
    super(dialog);
    this.owner = owner;
  }
  
  @Override
  protected final void doWork() {
    owner.dialog = new DiscChooser(AppContext.mainWindow.getFrame());
  }
  
  @Override
  protected final void onDone() {
    owner.dialog.setVisible(true);
  }
}
