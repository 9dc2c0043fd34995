/*
 * Runs the owning CDBurnTask's work through BackgroundTask's doWork, then in onDone hides the
 * progress dialog if it is still showing and disposes it.
 */
package com.gallarel.dlog;

import java.awt.Component;

import com.gallarel.util.BackgroundTask;

final class BurnTask extends BackgroundTask {
   private CDBurnTask owner;
   private ProgressDialog dialog;

   BurnTask(Component component, CDBurnTask task, ProgressDialog dialog) {
      super(component);
      this.owner = task;
      this.dialog = dialog;
   }

   @Override
   protected final void doWork() {
      this.owner.run();
   }

   @Override
   protected final void onDone() {
      if (this.dialog.isVisible()) {
         this.dialog.setVisible(false);
      }
      // Disposal happens whether or not the dialog was visible.
      this.dialog.dispose();
   }
}
