/*
 * Runnable that hides the owning CDBurnTask's progress dialog without disposing it.
 */
package com.gallarel.dlog;

final class HideDialogTask implements Runnable {
   private CDBurnTask owner;

   HideDialogTask(CDBurnTask task) {
      this.owner = task;
   }

   public final void run() {
      this.owner.progress.getDialog().setVisible(false);
   }
}
