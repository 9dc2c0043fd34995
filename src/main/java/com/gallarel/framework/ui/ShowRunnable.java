package com.gallarel.framework.ui;

/**
 * Makes the splash screen visible
 * 
 */
final class ShowRunnable
   implements Runnable
{
   /**
    * Owning object
    */
   private SplashScreen owner;

   ShowRunnable(SplashScreen owner)
   {
      this.owner = owner;
   }

   /**
    * Makes the splash screen visible on the EDT
    */
   public final void run()
   {
      // Touches Swing state, so the task should be posted to the event dispatch thread.
      this.owner.setVisible(true);
   }
}
