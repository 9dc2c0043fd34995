package com.gallarel.dlog;

import com.gallarel.framework.AppLauncher;

final class RefreshRunnable implements Runnable
{
  RefreshRunnable(MatteDialog dialog)
  {
  }

  /**
   * The dialog argument is unused; the whole editor is refreshed.
   */
  public final void run()
  {
    AppLauncher.mainWindow.getProjectManager().refreshAll();
  }
}
