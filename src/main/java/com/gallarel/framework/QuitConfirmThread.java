/*
 * Runs on its own thread to ask whether to save before quitting. Yes saves and closes the project,
 * and No clears the modified flag and closes without saving. Cancel or closing the dialog stops
 * there. In the other cases the frame is hidden, JStarBurnBurnerGrabber is unregistered on Windows
 * when EnableStarBurn is on, and QuickTime is shut down. The JVM then exits if exitOnConfirm is
 * set.
 */
package com.gallarel.framework;

import com.rocketdivision.jstarburn.JStarBurnBurnerGrabber;
import com.gallarel.action.SaveAction;
import com.gallarel.action.CloseProjectAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.InitQuicktime;
import com.gallarel.util.UiUtils;

import javax.swing.JOptionPane;

/**
 * A separate thread that shows the quit confirmation dialog, closes the
 * project according to the user's choice and, unless cancelled, shuts
 * the application down.
 */

public final class QuitConfirmThread extends Thread {
  private String title;
  private String message;
  private AppWindow owner;
  /**
   * The four-argument constructor can set this to false, so that a confirmed quit closes and
   * cleans up without calling System.exit.
   */
  private boolean exitOnConfirm = true;
  /**
   * Defaults to Yes/No/Cancel, and setDialogOption sets it to YES_NO_OPTION.
   */
  private int optionType = JOptionPane.YES_NO_CANCEL_OPTION;

  public QuitConfirmThread(AppWindow owner, String title, String message) {
    this(owner, title, message, true);
  }

  public QuitConfirmThread(AppWindow owner, String title, String message,
      boolean exitOnConfirm) {
    this.title = title;
    this.owner = owner;
    this.message = message;
    this.exitOnConfirm = exitOnConfirm;
  }

  public final void setDialogOption(int option) {
    optionType = JOptionPane.YES_NO_OPTION;
  }

  public final void run() {
    int choice =
        JOptionPane.showConfirmDialog(owner.getFrame(), message, title, optionType);
    // The selection is cleared for every choice, before any save or close runs.
    owner.clearSelection();
    if (choice == JOptionPane.YES_OPTION) {
      ServiceLocator.get(SaveAction.class).save();
      ServiceLocator.get(CloseProjectAction.class).perform();
    }
    if (choice == JOptionPane.NO_OPTION) {
      owner.getProjectManager().modified = false;
      ServiceLocator.get(CloseProjectAction.class).perform();
    }
    //if quit was not cancelled (Cancel or the close box), do the cleanup
    if (choice != JOptionPane.CANCEL_OPTION && choice != JOptionPane.CLOSED_OPTION) {
      owner.getFrame().setVisible(false);
      if (FeatureFlags.getInstance().get("EnableStarBurn") && UiUtils.isWindows()) {
        try {
          JStarBurnBurnerGrabber.unregister();
        } catch (Exception e) {
          ErrorReporter.showException(e);
        }
      }
      InitQuicktime.shutdown();
      if (exitOnConfirm)
        System.exit(0);
    }
  }
}
