/*
 * A toolbar that paints one image stretched over its whole area instead of its default look. The
 * image is loaded from the class path on the first paint and reused after that.
 */
package com.gallarel.model;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JToolBar;

public final class BackgroundToolBar
      extends JToolBar
{
   private Image background = null;

   public BackgroundToolBar(QuickTimePlayer player)
   {
   }

   @Override
   public final void paintComponent(Graphics graphics)
   {
      if (this.background == null)
      {
         this.background = new ImageIcon(this.getClass().getResource("/images/model/base.png")).getImage();
      }
      graphics.drawImage(this.background, 0, 0, this.getWidth(), this.getHeight(), null);
   }
}
