package com.gallarel.framework.ui;

/**
 * Advances the progress indication on the splash screen
 */
final class LoadRunnable
   implements Runnable
{
   /**
    * Owning object
    */
   private SplashScreen owner;

   private String text;

   LoadRunnable(SplashScreen owner, String text)
   {
      this.owner = owner;
      // The text is captured per instance, so each posted runnable reports its own step.
      this.text = text;
   }

   public final void run()
   {
      this.owner.advanceProgress(this.text);
   }
}
