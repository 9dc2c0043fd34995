/*
 * Focus listener tied to a LocationPage that puts its work off until the current focus event has
 * been handled. Gaining focus queues a SelectAllRunnable and losing focus queues an
 * OutputDirCommitter, and each is given this listener.
 */
package com.gallarel.dlog.wizard;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

final class FocusRefreshListener extends FocusAdapter 
  {
    final LocationPage owner;

    FocusRefreshListener(LocationPage arg) 
      {
        super();
        this.owner = arg;
      }

    @Override
    public final void focusGained(FocusEvent arg0) 
      {
        SwingUtilities.invokeLater(new SelectAllRunnable(this));
      }

    @Override
    public final void focusLost(FocusEvent arg0) 
      {
        SwingUtilities.invokeLater(new OutputDirCommitter(this));
      }
  }
