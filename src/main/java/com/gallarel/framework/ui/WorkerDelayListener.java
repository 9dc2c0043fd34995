package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to action events fired by the timer thread.
 * 
 */
final class WorkerDelayListener
   implements ActionListener
{
   /**
    * Owning spinner
    */
   private WaitSpinner owner;

   WorkerDelayListener(WaitSpinner owner)
   {
      this.owner = owner;
   }

   /**
    * Triggered after the start of the waiting thread. By that time, the worker
    * is presumed to have enough time to finish, so we only show the wait icon
    * if the worker is still running.
    * 
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   public final void actionPerformed(ActionEvent e)
   {
      // The name is used only for the debug log line and is null when there is no owner thread.
      String threadName = this.owner.ownerThread != null ? this.owner.ownerThread.getName() : null;
      if (WaitSpinner.log.isDebugEnabled())
         WaitSpinner.log.debug("Delay task fired. Checking if worker " + threadName + " is still busy...");
      // The spinner is shown only if the worker is still alive, so workers that finish before the
      // delay never show it.
      if (this.owner.ownerThread != null && this.owner.ownerThread.isAlive())
      {
         // The spinner starts listening to its own mouse events only once it is shown.
         this.owner.addMouseListener(this.owner);
         this.owner.setVisible(true);
         // The spokes are created before the fade thread starts, because that thread draws them.
         this.owner.spokes = this.owner.createSpokes();
         this.owner.animator = new Thread(new FadeAnimator(this.owner, true));
         this.owner.animator.start();
      }
   }
}
