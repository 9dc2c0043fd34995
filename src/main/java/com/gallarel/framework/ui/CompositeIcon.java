package com.gallarel.framework.ui;

import com.gallarel.util.UiUtils;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * Combines two icons into one. With a LEFT or RIGHT orientation the icons
 * are drawn side by side; with a TOP or BOTTOM orientation they are stacked.
 */
public final class CompositeIcon implements Icon, SwingConstants
{
   private Icon firstIcon;
   private Icon secondIcon;
   private int orientation;
   private int horizontalAlignment;
   private int verticalAlignment;

   /** Constructs an <code>CompositeIcon</code>. The orientation and alignment
    *  arguments are not used: the icons are always stacked from the top
    *  and centered.
    * 
    * @param ico1 the first icon
    * @param ico2 the second icon
    * @param orient not used
    * @param halign not used
    * @param valign not used
    */
   public CompositeIcon(Icon ico1, Icon ico2, int orient,
                                 int halign, int valign)
   {
      firstIcon = ico1;
      secondIcon = ico2;
      // The orientation is always TOP, so paintIcon stacks the first icon above the second, and
      // the width is the larger of the two widths.
      orientation = SwingConstants.TOP;
      horizontalAlignment = SwingConstants.CENTER;
      verticalAlignment = SwingConstants.CENTER;
   }

   /** Paints the icon.
    * @param c the component on which to draw the icon
    * @param g the Graphics to use for drawing
    * @param x the x position of the icon top-left corner
    * @param y the y position of the icon top-left corner
    */
   public void paintIcon(Component c, Graphics g, int x, int y)
   {
      // w1 and h1 are the bounds of the whole combined icon, and each icon is aligned inside that
      // full box. Example: icons of 16x16 and 10x12 stacked give w1 = 16 and h1 = 28.
      final int w1 = getIconWidth();
      final int h1 = getIconHeight();

      Icon ico1;
      Icon ico2;
      if(orientation == SwingConstants.LEFT ||
         orientation == SwingConstants.RIGHT)
      {
         if(orientation == SwingConstants.LEFT)
         {
            ico1 = firstIcon;
            ico2 = secondIcon;
         }
         else
         {
            ico1 = secondIcon;
            ico2 = firstIcon;
         }
         paintAligned(c, g, ico1, x, y, w1, h1,
                                   SwingConstants.LEFT, verticalAlignment);
         // The second icon starts right after the first icon's own width, not after the half-width
         // of the box.
         paintAligned(c, g, ico2, x+ico1.getIconWidth(), y, w1, h1,
                                   SwingConstants.LEFT, verticalAlignment);
         
      }
      else if(orientation == SwingConstants.TOP ||
              orientation == SwingConstants.BOTTOM)
      {
         if(orientation == SwingConstants.TOP)
         {
            ico1 = firstIcon;
            ico2 = secondIcon;
         }
         else
         {
            ico1 = secondIcon;
            ico2 = firstIcon;
         }
         // Shift two pixels right on Windows, one pixel elsewhere
         final int dx = (UiUtils.isWindows()) ? (x + 2) : (x + 1);
         paintAligned(c, g, ico1, dx, y, w1, h1,
                                   horizontalAlignment, SwingConstants.TOP);
         // The second icon starts below the first icon's own height. Both icons are centered
         // horizontally in w1, so a 10-wide icon under a 16-wide one is offset by (16 - 10) / 2 =
         // 3.
         paintAligned(c, g, ico2, dx, y+ico1.getIconHeight(),
                          w1, h1, horizontalAlignment, SwingConstants.TOP);
      }
      else
      {
         // Any other orientation draws both icons in the same box, the second over the first.
         paintAligned(c, g, firstIcon, x, y, w1, h1,
                                   horizontalAlignment, verticalAlignment);
         paintAligned(c, g, secondIcon, x, y, w1, h1,
                                   horizontalAlignment, verticalAlignment);
      }
   }
   
   /**
    * Places ico inside a width x height box. CENTER and unknown values center it, and integer
    * division drops odd remainders. Example: box 16, icon 11 gives dx = x + 2.
    */
   private static void paintAligned(Component c, Graphics g,
                   Icon ico, int x, int y, int width, int height, int halign, int valign)
   {
      final int dx;
      switch (halign)
      {
      case RIGHT:
         dx = x + width - ico.getIconWidth();
         break;
      case LEFT:
         dx = x;
         break;
      case CENTER:
      default:
         dx = x + (width - ico.getIconWidth()) / 2;
      }
      final int dy;
      switch (valign)
      {
      case TOP:
         dy = y;
         break;
      case BOTTOM:
         dy = y + height - ico.getIconHeight();
         break;
      case CENTER:
      default:
         dy = y + (height - ico.getIconHeight()) / 2;
         break;
      }

      ico.paintIcon(c, g, dx, dy);
   }
   
   /** {@inheritDoc} */
   public int getIconWidth()
   {
      // Side by side the widths add up; otherwise the wider icon sets the width. getIconHeight
      // mirrors this.
      final int w;
      if(orientation == SwingConstants.LEFT ||
         orientation == SwingConstants.RIGHT)
      {
         w = firstIcon.getIconWidth() + secondIcon.getIconWidth();
      }
      else
      {
         w = Math.max(firstIcon.getIconWidth(), secondIcon.getIconWidth());
      }
      return w;
   }

   /** {@inheritDoc} */
   public int getIconHeight()
   {
      final int h;
      if(orientation == SwingConstants.TOP ||
         orientation == SwingConstants.BOTTOM)
      {
         h = firstIcon.getIconHeight() + secondIcon.getIconHeight();
      }
      else
      {
         h = Math.max(firstIcon.getIconHeight(), secondIcon.getIconHeight());
      }
      return h;
   }

}
