/*
 * When a drive is picked in the burner page's combo on Windows, opens a grabber for it and hands
 * it to the speed renderer. On every platform it then reloads the speed choices in the background.
 */
package com.gallarel.dlog.wizard;

import com.rocketdivision.jstarburn.DeviceInfo;
import com.rocketdivision.jstarburn.JStarBurnException;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.OpticalDrives;
import com.gallarel.util.UiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeviceSelectionListener implements ActionListener {
  private BurnOutputOptionsPanel page;

  DeviceSelectionListener(BurnOutputOptionsPanel thing) {
    page = thing;
  }

  public final void actionPerformed(ActionEvent event) {
    if (UiUtils.isWindows()) {
      DeviceInfo device = (DeviceInfo) page.deviceCombo.getSelectedItem();

      try {
        page.burnerGrabber = OpticalDrives.openGrabber(device);
        page.speedRenderer.setBurner(page.burnerGrabber);
      } catch (JStarBurnException error) {
        // A failed open is only reported, and the page keeps the grabber it held before, because
        // the assignment never happens; the speed reload below still runs.
        ErrorReporter.showException(error);
      }
    }

    // Reload the speed choices for the new device

    new SpeedChoicesTask(page, page).start();
  }
}
