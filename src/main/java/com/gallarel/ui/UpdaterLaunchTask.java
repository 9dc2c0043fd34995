/*
 * doWork launches the updater application named by the Commander.updaterId message, passing a
 * ShutdownCallback bound to the owner, and records any IOException. onDone then shows that
 * recorded failure with the update error message.
 */
package com.gallarel.ui;

import com.install4j.api.launcher.ApplicationLauncher;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.io.IOException;

final class UpdaterLaunchTask extends BackgroundTask {
  private TrimController owner;
  UpdaterLaunchTask(TrimController owner, Component dialog) {
    super(dialog);
    this.owner = owner;
  }
  
  /**
   * Handed from doWork to onDone; it stays null when the launch does not throw.
   */
  private Exception failure = null;
  
  @Override
  protected final void doWork() {
    try {
      ApplicationLauncher.launchApplication(
        Messages.getString("Commander.updaterId"), null, false // $NON-NLS-1$
        ,new ShutdownCallback(owner));
    } catch (IOException e) {
      failure = e;
    }
  }
  
  @Override
  protected final void onDone() {
    if (failure != null) {
      ErrorReporter.showException(failure, 
       Messages.getString("Commander.updateMsg.error")); // $NON-NLS-1$
    }      
  }
}
