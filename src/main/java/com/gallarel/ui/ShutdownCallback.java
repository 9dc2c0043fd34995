package com.gallarel.ui;

import com.install4j.api.launcher.ApplicationLauncher;
import com.gallarel.framework.QuitConfirmThread;
import com.gallarel.framework.ShutdownThread;
import com.gallarel.util.Messages;

import java.awt.Frame;

import javax.swing.JFrame;

/**
 * The shutdown callback.
 */
final class ShutdownCallback implements ApplicationLauncher.Callback {

  /**
   * State. Owner.
   */
  private TrimController owner;

  
  /**
   * Constructor.
   * 
   * @param owner a <code>TrimController</code> value
   */
  ShutdownCallback(TrimController owner) {
    this.owner = owner;
  }

  /**
   * Does nothing.
   * 
   * {@inheritDoc}
   */
  public final void exited(int exitCode) {
  }

  /**
   * Shuts down the program, asking whether to save the project when
   * confirmation is required.
   * 
   * {@inheritDoc}
   */
  public final void prepareShutdown() {
    Thread t;

    // When a save must be confirmed, the main frame is de-iconified, kept on top and raised so the
    // dialog is not hidden behind other windows.
    if(owner.modified) {
      JFrame frame = owner.app.getFrame();
      if (frame.getState() != Frame.NORMAL) {
        frame.setState(Frame.NORMAL);
      }
      frame.setAlwaysOnTop(true);
      frame.toFront();
      t = new QuitConfirmThread(owner.app,owner.projectFile.getName(),//NOI18N 
              Messages.getString("SaveString"),false); //NOI18N
      ((QuitConfirmThread) t).setDialogOption(0);
    } else {
      t = new ShutdownThread(owner, false);
    }
    t.start();

    // Wait for the shutdown thread to finish
    try {
      // Blocks the launcher's callback until the thread ends; an interrupt ends the wait early
      // without notice.
      if(t.isAlive()) {
        t.join();
      }
    } catch(InterruptedException ignore){}
  }
}
