/*
 * Reopens the project named by the disc chooser's selected album key, through the main window's
 * project manager. The private constructor's byte argument is ignored.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;

final class SelectionActionListener
  implements ActionListener
  {
  private DiscChooser owner;

  private SelectionActionListener(DiscChooser owner, byte dummy)
    {
    super();
    this.owner = owner;
    }

  public final void actionPerformed(ActionEvent evt)
    {
    String discName = owner.albumSelector.getSelectedKey();
    // A single-space key is treated the same as no selection, so nothing is reopened.
    if(discName == null || discName.equals(" "))
      {
      }
    else
      {
      AppWindow mainWindow = AppLauncher.mainWindow;
      mainWindow.getProjectManager().reopenProject(discName);
      }

    }

  SelectionActionListener(DiscChooser owner) {
      this(owner, (byte) 0);
  }
}
