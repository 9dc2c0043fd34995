/*
 * Runs the project controller's copySelection as background work for the given parent component,
 * looking the controller up from the main window when the work runs; onDone does nothing
 * afterwards.
 */
package com.gallarel.action;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ProjectController;
import com.gallarel.ui.action.CopyAction;
import com.gallarel.util.BackgroundTask;

import java.awt.Component;

final class WorkerAction extends BackgroundTask {
   WorkerAction(final CopyAction action, final Component parent) {
      super(parent);
   }

   @Override
   protected final void doWork() {
      ProjectController pc = AppLauncher.mainWindow.getProjectManager();
      pc.copySelection();
   }

   @Override
   protected final void onDone() {
   }

}
