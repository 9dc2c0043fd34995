package com.gallarel.dlog;

import com.gallarel.framework.AppLauncher;

final class RemoveMatsRunnable implements Runnable
{
  RemoveMatsRunnable(MatteDialog dialog)
  {
  }

  /**
   * The dialog argument is unused; the user is asked where to remove the mats.
   */
  public final void run()
  {
    AppLauncher.mainWindow.getProjectManager().removeMats();
  }
}
