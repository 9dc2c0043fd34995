/*
 * Background task that fills the burner page's drive combo with the optical drives found on the
 * system. It then asks the page to fill its speed choices if any drive was added. When done, it
 * fades out the wait spinner and removes it from the root pane's layered pane. On Windows the
 * entries are DeviceInfo objects from a CD device search; on other systems they are BurnerDevice
 * entries.
 */
package com.gallarel.dlog.wizard;

import com.rocketdivision.jstarburn.DeviceInfo;
import com.rocketdivision.jstarburn.JStarBurnException;
import com.gallarel.framework.ui.WaitSpinner;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.BurnerDevice;
import com.gallarel.util.DiscType;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.OpticalDrives;
import com.gallarel.util.UiUtils;

import java.awt.Component;
import java.util.List;

import javax.swing.JLayeredPane;

final class DeviceLoadTask extends BackgroundTask {
  private WaitSpinner overlay;
  private BurnOutputOptionsPanel page;

  DeviceLoadTask(BurnOutputOptionsPanel thing, Component component, WaitSpinner spinner) {
    super(component);

    page = thing;
    overlay = spinner;
  }

  @Override
  protected final void doWork() {
    // Search for the optical drives attached to the system
    if (UiUtils.isWindows()) {
      try {
        List<DeviceInfo> devices = OpticalDrives.findDevices(DiscType.CD);
        for (DeviceInfo infoNode: devices) {
          page.deviceCombo.addItem(infoNode);
        }
      } catch (JStarBurnException error) {
        // A failed search is reported and doWork returns before touching the speed choices.
        ErrorReporter.showException(error);
        return;
      }
    } else {
      List<BurnerDevice> deviceList = OpticalDrives.listDrives();
      for (BurnerDevice infoNode: deviceList) {
        page.deviceCombo.addItem(infoNode);
      }
    }
    
    // Speed choices are filled only when at least one drive was added.
    if (page.deviceCombo.getItemCount() > 0) {
      page.populateSpeedChoices();
    }
  }

  @Override
  protected final void onDone() {
    overlay.fadeOut();
        
    // The spinner is removed only after its fade-out call, and the repaint clears the area it
    // covered.
    JLayeredPane pane = page.getRootPane().getLayeredPane();
    pane.remove(overlay);
    pane.repaint();
  }
}
