/*
 * Runnable that puts a wait message on the owner dialog's glass pane, built from the selected
 * path's file name without its extension. It then starts that pane and asks the owner to start its
 * add worker, in that order.
 */
package com.gallarel.dlog;

import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

final class AddEmbellishmentTask implements Runnable {
  private EmbellishmentsDialog owner;

  AddEmbellishmentTask(EmbellishmentsDialog owner) {
    this.owner = owner;
  }

  public final void run() {
    String msg;
    msg = UiUtils.formatWithArg(Messages.getString(
                                           "dialog.Embell.AddingMsg"),
                                       FileUtil.removeExtension(FileUtil
                  .getFileName(this.owner.getSelectedPath())));
    this.owner.waitGlassPane.setText(msg);
    this.owner.waitGlassPane.start();
    owner.startAddWorker();
  }
}
