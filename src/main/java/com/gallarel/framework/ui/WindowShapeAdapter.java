/*
 * Rounds the splash frame's corners on every resize. It builds a rounded rectangle of the frame's
 * current size with 24-pixel arcs and passes it to AWTUtilities.setWindowShape through reflection.
 * Any failure is swallowed, leaving the frame rectangular.
 */
package com.gallarel.framework.ui;

import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.RoundRectangle2D;
import java.lang.reflect.Method;

/**
 * Component listener that changes the window shape whenever the window resizes.
 */
final class WindowShapeAdapter
   extends ComponentAdapter
{
   /**
    * The owning splash screen
    */
   private SplashScreen owner;

   WindowShapeAdapter(SplashScreen owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * @see java.awt.event.ComponentAdapter#componentResized(java.awt.event.ComponentEvent)
    */
   public final void componentResized(ComponentEvent e)
   {
      try
      {
         RoundRectangle2D shape = new RoundRectangle2D.Float(0, 0, this.owner.frame.getWidth(), this.owner.frame.getHeight(),
               24, 24);
         // The class is loaded by name, so there is no compile-time dependency on it. If it is
         // absent, the resulting exception falls into the catch below.
         final Class utils = Class.forName("com.sun.awt.AWTUtilities");
         final Method setWindowShapeM = utils.getMethod("setWindowShape", Window.class, Shape.class);
         setWindowShapeM.invoke(null, this.owner.frame, shape);
      }
      catch (Throwable e1)
      {
         // window shaping is unavailable; ignored
      }
   }
}
