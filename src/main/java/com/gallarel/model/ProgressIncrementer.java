/*
 * Moves the owning zip dialog's progress bar forward by one step each time it runs.
 */
package com.gallarel.model;

final class ProgressIncrementer implements Runnable
{
   private ZipProgressDialog owner;

   ProgressIncrementer(ZipProgressDialog zipProgressDialog)
   {
      this.owner = zipProgressDialog;
   }

   public final void run()
   {
      this.owner.progressBar.setValue(this.owner.progressBar.getValue() + 1);
   }
}
