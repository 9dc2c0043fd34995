/*
 * compute sets a wait cursor on the dialog and returns the archive the dialog builds. done
 * restores the default cursor, clears the dialog's worker field and hides the dialog.
 */
package com.gallarel.model;

import com.gallarel.util.BackgroundTask2;

import java.awt.Cursor;

final class ZipBackgroundTask
      extends BackgroundTask2
{
   private ZipProgressDialog owner;

   ZipBackgroundTask(ZipProgressDialog dialog)
   {
      this.owner = dialog;
   }

   @Override
   public final Object compute()
   {
      this.owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      return this.owner.buildArchive();
   }

   @Override
   public final void done()
   {
      this.owner.setCursor(Cursor.getDefaultCursor());
      this.owner.worker = null;
      this.owner.setVisible(false);
   }
}
