/*
 * Feeds the animation fraction straight into the owner's ghostLevel and repaints. Both begin and
 * end reset the level to 0, so it is back at 0 when the animation stops.
 */
package com.gallarel.framework.ui;

import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 * Timing target for the fade in/out animation on the task buttons
 */
final class FadeTimingTarget
   extends TimingTargetAdapter
{
   private TaskButton owner;

   FadeTimingTarget(TaskButton owner)
   {
      super();
      this.owner = owner;
   }

   public final void timingEvent(float fraction)
   {
      this.owner.ghostLevel = fraction;
      this.owner.repaint();
   }

   public final void begin()
   {
      this.owner.ghostLevel = 0.0f;
   }

   public final void end()
   {
      this.owner.ghostLevel = 0.0f;
      this.owner.repaint();
   }
}
