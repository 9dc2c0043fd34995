/*
 * A stamp is an image placed on a page. addToPanel loads its file from the project's objects
 * folder one time, reads the shadow and opacity settings from its properties, and recolors the
 * image with the fillColor property. draw paints the image with rotation, mirroring, flipping, a
 * drop shadow and opacity. setAttached, applyBounds and applyRotation keep a SelectionTransformer
 * and its four corner handles in line with the bounds. The selected flag marks a loaded stamp and
 * initialize clears it.
 */
package com.gallarel.model;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.SelectionTransformer;
import com.gallarel.preview.MediaManager;
import com.gallarel.util.FixReport;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.io.File;

import javax.swing.JPanel;

import org.jdom.Element;

public class StampObject extends PageObject
{
   /**
    * Scaled and recolored image set by addToPanel; it is null after initialize.
    */
   public BufferedImage image = null;
   /**
    * Comes from the imageopacity property and is 1 when that property is absent. Only values from
    * 0 up to, but not including, 1 make draw use an alpha composite.
    */
   public float opacity = 1.0F;
   /**
    * Read from the dropShadow property by addToPanel and written back by setDropShadow.
    */
   public boolean dropShadow;
   /**
    * addToPanel creates it at the size of the bounds. setDropShadow reads it, so it needs a loaded
    * stamp, while setShadowSize skips a null shadow.
    */
   public Shadow shadow;

   public StampObject(StoryItem p)
   {
      super(p);
   }

   @Override
   public final void addToPanel(JPanel panel)
   {
      this.pageCanvas = (PageCanvas) panel;
      if (this.selected)
      {
         return;
      }
      ProjectFileManager mgr = ProjectFileManager.getProject(this.page).folders;
      String dir = mgr.getObjectsDir();
      File f;
      // A missing fileName leaves the stamp unloaded.
      String fileName = this.getProperty("fileName");
      // A file that is absent from the objects folder also returns before selected is set, so a
      // later call tries again.
      if (fileName == null || !(f = new File(dir, fileName)).exists())
      {
         return;
      }
      Rectangle r = this.getBounds2();
      this.dropShadow = this.getBoolean("dropShadow");
      // The shadow always takes the size of the bounds. It takes color, offset, opacity and blur
      // only when the shadow property is true, and otherwise keeps what Shadow starts with.
      this.shadow = new Shadow();
      this.shadow.setWidth(r.width);
      this.shadow.setHeight(r.height);
      if (this.getBoolean("shadow"))
      {
         this.shadow.setColor2(new Color(this.getInt("shadowred"), this.getInt("shadowgreen"), this.getInt("shadowblue")));
         this.shadow.setOffset(new Point(this.getInt("offsetx"), this.getInt("offsety")));
         this.shadow.setOpacity((float) this.getDouble("shadowopacity"));
         this.shadow.setBlurRadius((float) this.getDouble("blur"));
      }
      this.opacity = (float) this.getDouble("imageopacity");
      // Whatever getDouble returned for a missing property is replaced by full opacity.
      if (this.getProperty("imageopacity") == null)
      {
         this.opacity = 1.0F;
      }
      File imageFile = new File(f.getAbsolutePath());
      this.image = null;
      // colorize changes the loaded image's pixels in place and returns it, so recoloring happens
      // once per load.
      this.image = Thumbnails.loadImageScaled(imageFile.getAbsolutePath(), 2, false);
      this.image = this.colorize(this.image);
      this.selected = true;
   }

   @Override
   public final void draw(Graphics g)
   {
      // In print mode the image is drawn at the origin at its own size, with no bounds, rotation,
      // shadow or opacity applied.
      if (this.pageCanvas.printMode)
      {
         g.drawImage(this.image, 0, 0, null);
         return;
      }
      Graphics2D g2 = (Graphics2D) g;
      Rectangle r = this.getBounds2();
      int angle = this.getInt("rotation");
      AffineTransform save = g2.getTransform();
      RenderingHints hints = g2.getRenderingHints();
      RenderingHints hints2 = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      // Rotates about the bounds' center; the rotated outline is kept in clipShape, which reportProblems
      // also uses.
      if (angle != 0)
      {
         // Example: bounds at x 100, y 50, 200 by 100, with rotation 90, turn about the point
         // (200, 100).
         AffineTransform toRightAngle = AffineTransform.getRotateInstance(Math.toRadians(angle), r.x + r.width / 2, r.y + r.height / 2);
         g2.transform(toRightAngle);
         this.clipShape = new GeneralPath(r).createTransformedShape(toRightAngle);
      }
      else
      {
         this.clipShape = null;
      }
      Composite c = null;
      hints2.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      if (this.ready)
      {
         hints2.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      }
      g2.setRenderingHints(hints2);
      boolean mirror = this.getBoolean("mirror");
      boolean flip = this.getBoolean("flip");
      if (mirror || flip)
      {
         AffineTransform transform = new AffineTransform();
         // The scale mirrors about the origin, and the translate by -(2x + width) brings the image
         // back over its bounds. With x 100 and width 200, a point at 100 maps to 300 and 300 maps
         // to 100.
         transform.scale(mirror ? -1.0 : 1.0, flip ? -1.0 : 1.0);
         transform.translate(mirror ? -(2 * r.x + r.width) : 0.0, flip ? -(2 * r.y + r.height) : 0.0);
         g2.transform(transform);
      }
      if (this.dropShadow)
      {
         this.paintDropShadow(this.image, g, r.x, r.y);
      }
      // A negative opacity, like one of 1 or more, leaves the current composite unchanged.
      if (this.opacity >= 0.0F && this.opacity < 1.0F)
      {
         c = g2.getComposite();
         g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.opacity));
      }
      g2.drawImage(this.image, r.x, r.y, r.width, r.height, null);
      if (c != null)
      {
         g2.setComposite(c);
      }
      // Handles are painted only when the stamp is attached and ready is false. They are painted
      // inside the same transform, so they turn with the stamp.
      if (this.isAttached() && !this.ready)
      {
         this.hitTester.paint(g2);
      }
      g2.setTransform(save);
      g2.setRenderingHints(hints);
   }

   /**
    * Applies a temporary opacity and offset to the shadow, paints it, then restores the saved
    * values so the Shadow object keeps its own settings between paints.
    */
   private void paintDropShadow(BufferedImage image, Graphics g, int x, int y)
   {
      float shadowOpacity = (float) this.getDouble("shadowopacity");
      float savedOpacity = this.shadow.getOpacity();
      float imageOpacity = (float) this.getDouble("imageopacity");
      if (imageOpacity >= 0.0F && imageOpacity < 1.0F && this.getProperty("imageopacity") != null)
      {
         // A translucent image gets a correspondingly fainter shadow
         float adjusted = shadowOpacity - (1.0F - imageOpacity);
         // Example: shadow opacity 0.8 and image opacity 0.5 give 0.8 - 0.5 = 0.3. With image
         // opacity 0.1, the result 0.8 - 0.9 is clamped to 0.
         if (adjusted < 0.0F)
         {
            adjusted = 0.0F;
         }
         this.shadow.setOpacity(adjusted);
      }
      Point offset = new Point(this.getInt("offsetx"), this.getInt("offsety"));
      // Counter-rotate the offset, since the graphics are already rotated
      int rotation = this.getInt("rotation");
      // Example: offset (10, 0) with rotation 90 becomes (0, -10), which the rotated graphics turn
      // back to (10, 0) on screen.
      AffineTransform.getRotateInstance(Math.toRadians(-rotation)).transform(offset, offset);
      Point savedOffset = this.shadow.getOffset();
      this.shadow.setOffset(offset);
      this.shadow.paintImageShadow(image, g, x, y);
      this.shadow.setOpacity(savedOpacity);
      this.shadow.setOffset(savedOffset);
   }

   /**
    * Recolors the image's first tile in place with the fillColor property and returns the same
    * image. Buffers that are neither int nor byte come back unchanged.
    */
   private BufferedImage colorize(BufferedImage image)
   {
      DataBuffer dataBuffer = image.getTile(0, 0).getDataBuffer();
      switch (dataBuffer.getDataType())
      {
         default:
            return image;
         case DataBuffer.TYPE_INT:
            int[] pixels = ((DataBufferInt) dataBuffer).getData();
            int color = this.getInt("fillColor");
            log.debug("Coloring stamp object with color: " + Integer.toHexString(color));
            int len;
            int x;
            int pixel;
            for (len = pixels.length, x = 0; x < len; x++)
            {
               // Every pixel that is not white takes the fill color, keeping its alpha
               pixel = pixels[x];
               // Example: 0xFF102030 is not white, so with fillColor 0x00FF00 it becomes
               // 0xFF00FF00. 0x80FFFFFF stays as it is.
               if ((pixel & 0xFFFFFF) < 0xFFFFFF)
               {
                  pixels[x] = (pixel & 0xFF000000) | color;
               }
            }
            break;
         case DataBuffer.TYPE_BYTE:
            int pixelRed;
            int pixelGreen;
            int pixelBlue;
            int red;
            int green;
            int blue;
            int length;
            byte[] data = ((DataBufferByte) image.getTile(0, 0).getDataBuffer()).getData();
            color = this.getInt("fillColor");
            log.debug("Coloring byte array with color: " + Integer.toHexString(color));
            // Example: fillColor 0x336699 gives red 0x33, green 0x66 and blue 0x99.
            red = (color >> 16) & 0xFF;
            green = (color >> 8) & 0xFF;
            blue = color & 0xFF;
            // Four bytes per pixel: alpha, blue, green, red
            for (length = data.length, x = 0; x < length; x += 4)
            {
               // Recolored when any of the three channels is below 255, so only a white pixel
               // stays as is; alpha is never changed. The data length must be a multiple of
               // 4.
               if (((pixelRed = data[x + 3] & 0xFF) < 0xFF) ||
                   ((pixelGreen = data[x + 2] & 0xFF) < 0xFF) ||
                   ((pixelBlue = data[x + 1] & 0xFF) < 0xFF))
               {
                  data[x + 1] = (byte) blue;
                  data[x + 2] = (byte) green;
                  data[x + 3] = (byte) red;
               }
            }
            break;
      }
      return image;
   }

   /**
    * Writes the flag and all current shadow settings into the stamp's properties and sets the
    * shadow property to true, so that the next addToPanel reads these values back. The shadow must
    * be non-null.
    */
   public final void setDropShadow(boolean b)
   {
      this.dropShadow = b;
      Color color = this.shadow.getColor();
      Point offset = this.shadow.getOffset();
      this.setBoolean("dropShadow", b);
      this.setBoolean("shadow", true);
      this.setInt("shadowred", color.getRed());
      this.setInt("shadowgreen", color.getGreen());
      this.setInt("shadowblue", color.getBlue());
      this.setDouble("shadowopacity", this.shadow.getOpacity());
      this.setDouble("blur", this.shadow.getBlurRadius());
      this.setInt("offsetx", offset.x);
      this.setInt("offsety", offset.y);
   }

   public final void setShadowSize(int width, int height)
   {
      if (this.shadow != null)
      {
         this.shadow.setWidth(width);
         this.shadow.setHeight(height);
      }
   }

   @Override
   public final void applyBounds(Rectangle rectangle)
   {
      if (this.hitTester != null)
      {
         this.hitTester.clearHandles();
         this.hitTester.setBounds(rectangle);
         this.createHandles();
      }
      Rectangle r = this.getBounds2();
      r.x = rectangle.x;
      r.y = rectangle.y;
      r.width = rectangle.width;
      r.height = rectangle.height;
      // A stamp is pulled back only when it lies wholly left of or above the page. For example, x
      // -250 with width 200 becomes x 0, while x -150 with width 200 keeps -150.
      if (r.x + r.width < 0)
      {
         r.x = 0;
      }
      if (r.y + r.height < 0)
      {
         r.y = 0;
      }
      this.setBounds(r);
      this.refreshHandles(r);
      this.setShadowSize(r.width, r.height);
      (AppLauncher.mainWindow).setModified(true);
   }

   /**
    * Shrinks the bounds to the image file's aspect ratio, keeping the old center. It returns
    * without change when the name is missing or empty, the file is absent, or the size can't be
    * read.
    */
   public final void fitToImage()
   {
      String imageName = this.getProperty("fileName");
      if (imageName == null || imageName.contentEquals(""))
      {
         return;
      }
      ProjectFileManager mgr = ProjectFileManager.getProject(this.page).folders;
      String dir = mgr.getObjectsDir();
      File f = new File(dir, imageName);
      if (!f.exists())
      {
         return;
      }
      Dimension d;
      int idealWidth;
      int idealHeight;
      try
      {
         d = Thumbnails.readImageSize(f.getAbsolutePath());
         idealWidth = d.width;
         idealHeight = d.height;
      }
      catch (Exception e)
      {
         return;
      }
      Rectangle r = this.getBounds2();
      int hDifference = idealHeight - r.height;
      int wDifference = idealWidth - r.width;
      int newWidth;
      int newHeight;
      if (hDifference <= 0 && wDifference <= 0)
      {
         newHeight = idealHeight;
         newWidth = idealWidth;
      }
      else
      {
         // Example: a 400 by 200 image in 300 by 300 bounds gives ratio 0.5, height 150 and width
         // 300. When the height taken from the width would overflow, the width is taken from the
         // height instead.
         double aspectRatio = (double) idealHeight / (double) idealWidth;
         newHeight = (int) ((double) r.width * aspectRatio);
         newWidth = r.width;
         if (newHeight > r.height)
         {
            newWidth = (int) ((double) r.height / aspectRatio);
            newHeight = r.height;
         }
      }
      // Half of the removed width and height is added to x and y, so the center stays in place.
      // For example, 300 by 300 shrinking to 300 by 150 moves y down by 75.
      r.x += (r.width - newWidth) / 2;
      r.y += (r.height - newHeight) / 2;
      r.width = newWidth;
      r.height = newHeight;
      this.setBounds(r);
   }

   /**
    * Unloads the stamp by dropping the image and handles and clearing selected, so the next
    * addToPanel reads the file again.
    */
   @Override
   public final void initialize()
   {
      this.image = null;
      super.setAttached(false);
      this.releaseHandles();
      this.selected = false;
   }

   @Override
   public final Element toXmlBrief(boolean brief)
   {
      // A brief request gives null, so stamps are left out of brief output. Otherwise the stamp is
      // written under the stamp name.
      return brief ? null : super.toXml("stamp");
   }

   @Override
   public final boolean reportProblems(FixReport fixReport)
   {
      // A missing or unreadable file is a required fix and makes the result false. Being off the
      // page is only an optional fix and leaves the result true.
      boolean valid = true;
      String fname = this.getProperty("fileName");
      String oname = this.getProperty("originalFile");
      String originalName = "";
      if (oname != null)
      {
         originalName = new File(oname).getName();
      }
      if (fname != null)
      {
         ProjectFileManager mgr = ProjectFileManager.getProject(this.page).folders;
         String path = mgr.getObjectsDir() + File.separator + fname;
         if (!MediaManager.fileExists(path))
         {
            fixReport.addRequiredFix("Stamp: " + originalName +
                                     " (" + fname + ")<br>" +
                                     "<font color=\"red\">File is missing from the project folder.</font>");
            valid = false;
         }
         else if (!MediaManager.isPlayableMedia(path))
         {
            fixReport.addRequiredFix("Stamp: " + originalName +
                                     " (" + fname + ")<br>" +
                                     "<font color=\"red\">Format is unreadable or corrupted.</font>");
            valid = false;
         }
      }
      Rectangle bounds = this.getBounds2();
      int rotation = this.getInt("rotation");
      // If draw has not yet built the rotated outline, it is built here the same way, so the page
      // check uses the box around the rotated stamp.
      if (this.clipShape == null && rotation != 0)
      {
         AffineTransform altered = AffineTransform.getRotateInstance(Math.toRadians(rotation), bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
         this.clipShape = new GeneralPath(bounds).createTransformedShape(altered);
      }
      if (this.clipShape != null)
      {
         // Example: 200 by 100 bounds rotated 90 degrees give a box of about 100 by 200 with the
         // same center.
         bounds = this.clipShape.getBounds();
         log.debug("Checking rotated bounds: " + bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height);
      }
      if (MediaManager.isOutside(bounds))
      {
         fixReport.addOptionalFix("Stamp - " + originalName + ": This object is partly or completely off the page.");
      }
      return valid;
   }

   @Override
   public final void setAttached(boolean f)
   {
      // A locked stamp never changes state, and a request for the state it already has does
      // nothing.
      if (this.isLocked())
      {
         return;
      }
      if (this.isAttached() == f)
      {
         return;
      }
      super.setAttached(f);
      if (f)
      {
         // Attaching creates the transformer once, using the canvas set by addToPanel, the stored
         // rotation, and the canvas as observer, and then adds the corner handles. Detaching
         // disposes of the transformer.
         if (this.hitTester == null)
         {
            int rotation = this.getInt("rotation");
            this.hitTester = new SelectionTransformer(this.pageCanvas, this.getBounds2());
            if (rotation != 0)
            {
               this.hitTester.setRotation(rotation);
            }
            this.hitTester.addObserver(this.pageCanvas);
            this.createHandles();
         }
      }
      else
      {
         this.releaseHandles();
      }
   }

   @Override
   public final void applyRotation(int z)
   {
      // The angle is stored in degrees; draw and reportProblems convert it with Math.toRadians.
      this.setInt("rotation", z);
      if (this.hitTester != null)
      {
         this.hitTester.setRotation(z);
      }
   }

   public final void setOpacity(float f)
   {
      this.opacity = f;
      this.setDouble("imageopacity", f);
   }

   public final void refreshHandles(Rectangle bounds)
   {
      if (this.hitTester != null)
      {
         this.hitTester.clearHandles();
         this.hitTester.setBounds(bounds);
         this.createHandles();
      }
   }

   private void releaseHandles()
   {
      if (this.hitTester != null)
      {
         this.hitTester.deleteObservers();
         this.hitTester.dispose();
         this.hitTester = null;
      }
   }

   private void createHandles()
   {
      Rectangle r = this.getBounds2();
      // The handles sit at the four corners of the current bounds, clockwise from the top left.
      // hitTester must be non-null.
      this.hitTester.addHandle(new Point(r.x, r.y), 8);
      this.hitTester.addHandle(new Point(r.x + r.width, r.y), 2);
      this.hitTester.addHandle(new Point(r.x + r.width, r.y + r.height), 4);
      this.hitTester.addHandle(new Point(r.x, r.y + r.height), 6);
   }

   @Override
   public String toString()
   {
      Rectangle bounds = this.getBounds2();
      StringBuffer buffer = new StringBuffer("");
      buffer.append("Stamp Object\n");
      buffer.append("Original File is " + this.getProperty("fileName") + "\n");
      buffer.append("Boundary Rectangle is " + bounds.toString() + "\n");
      return buffer.toString();
   }

   @Override
   public final void renderForOutput(Graphics graphics)
   {
      // Stamps flagged as multimediaObject are left out of output rendering; all other stamps go
      // through draw.
      if (this.getBoolean("multimediaObject"))
      {
         return;
      }
      this.draw(graphics);
   }
}
