/*
 * Stops the link dialog's sound preview. When the UiUtils readiness check passes, it opens a
 * recording dialog whose Runnable work runs on a new thread while the dialog is being shown.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecordSoundListener
  implements ActionListener
{
  private LinkDialog owner;

  RecordSoundListener(LinkDialog dialog) { this.owner = dialog; }

  public final void actionPerformed(ActionEvent event)
  {
    this.owner.stopPreview();
    if (com.gallarel.util.UiUtils.isQuickTimeReady())
    {
      RecordingDialog2 recording = new RecordingDialog2(this.owner, this.owner);
      try
      {
        // The 100 ms pause comes before the recording thread starts; an interrupt only cuts it
        // short.
        Thread.sleep(100L);
      }
      catch (InterruptedException e) {}
      Thread t = new Thread(recording);
      t.start();
      recording.setVisible(true);
    }
  }
}
