/*
 * While the updater's worker thread is alive, this waits up to one second at a time and then adds
 * a dot to the progress dialog's title. Once the title is longer than 19 characters it resets to
 * "Rendering". An interruption ends the loop quietly.
 */
package com.gallarel.model;

import com.gallarel.util.Task;

final class RenderTitleUpdater implements Task
{
   private HiresImageUpdater updater;

   RenderTitleUpdater(HiresImageUpdater hiresImageUpdater)
   {
      this.updater = hiresImageUpdater;
   }

   public final void perform()
   {
      try
      {
         while (this.updater.worker.isAlive())
         {
            this.updater.worker.join(1000L);
            if (this.updater.progressDialog.getTitle().length() > 19)
            {
               this.updater.progressDialog.setTitle("Rendering");
            }
            else
            {
               this.updater.progressDialog.setTitle(this.updater.progressDialog.getTitle() + ".");
            }
         }
      }
      catch (InterruptedException ex)
      {
      }
   }
}
