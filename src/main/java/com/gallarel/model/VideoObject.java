/*
 * A video placed on a page. addToPanel opens its file from the project's temp folder when the
 * video is modified, and from the objects folder otherwise, then shows a QuickTime player over the
 * canvas at the object's bounds. draw never paints the video itself; it only frames the bounds and
 * the selection transformer while attached. setAttached and applyBounds keep the transformer and
 * the player in line with the bounds. initialize closes the player and has QuickTime reclaim
 * memory.
 */
package com.gallarel.model;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.SelectionTransformer;
import com.gallarel.preview.MediaManager;
import com.gallarel.util.FixReport;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.JPanel;

import org.jdom.Element;

import quicktime.util.QTUtils;

public final class VideoObject
   extends PageObject
{
   /**
    * Created by addToPanel for an existing file and closed by initialize; it is null while the
    * video is unloaded.
    */
   private QuickTimePlayer player;

   public VideoObject(StoryItem p)
   {
      super(p);
   }

   @Override
   public final void addToPanel(JPanel panel)
   {
      // Both early returns come before the canvas is stored.
      if (this.selected)
      {
         return;
      }
      if (this.ready)
      {
         return;
      }
      this.pageCanvas = (PageCanvas) panel;
      ProjectFileManager mgr = ProjectFileManager.getProject(this.page).folders;
      String dir;
      if (this.modified)
      {
         dir = mgr.getTempDir();
      }
      else
      {
         dir = mgr.getObjectsDir();
      }
      String fname = getProperty("fileName");
      // A missing or empty name, or an absent file, returns before selected is set, so a later
      // call tries again.
      if (fname == null || fname.length() == 0)
      {
         return;
      }
      File f = new File(dir, fname);
      if (!f.exists())
      {
         return;
      }
      this.player = new QuickTimePlayer();
      this.player.open(f.getAbsolutePath());
      Rectangle r = this.getBounds2();
      this.player.showIn(this.pageCanvas, r);
      this.selected = true;
   }

   @Override
   public final void initialize()
   {
      // Does nothing unless the video is loaded. The transformer is released and the player closed
      // before QTUtils.reclaimMemory runs.
      if (this.selected)
      {
         super.setAttached(false);
         this.releaseOverlay();
         if (this.player != null)
         {
            this.player.close();
         }
         this.player = null;
         this.selected = false;
         QTUtils.reclaimMemory();
      }
   }

   @Override
   public final boolean reportProblems(FixReport fixReport)
   {
      boolean flag = true;
      String fname = getProperty("fileName");
      String oname = getProperty("originalFile");
      String originalName = "";
      if (oname != null)
      {
         originalName = new File(oname).getName();
      }
      if (fname != null)
      {
         ProjectFileManager fileMgr = ProjectFileManager.getProject(this.page).folders;
         String path = fileMgr.getObjectsDir() + File.separator + fname;
         if (!MediaManager.fileExists(path))
         {
            fixReport.addRequiredFix("Movie: " + originalName + " <font color=\"red\">Video File does not exist in project folder</font> (" + fname + ")");
            flag = false;
         }
         else if (!MediaManager.canOpenQuickTimeMovie(path))
         {
            fixReport.addRequiredFix("Movie: " + originalName + " <font color=\"red\"> Video format is unreadable or corrupted</font> (" + fname + ")");
            flag = false;
         }
      }
      Rectangle r = this.getBounds2();
      // Unlike a stamp, a video off the page is a required fix. A video whose bottom edge passes y
      // 540 is also a required fix; for example, y 400 with height 150 ends at 550. Either case
      // makes the result false, and the off-page message wins when both apply.
      if (MediaManager.isOutside(r))
      {
         fixReport.addRequiredFix("Movie: " + originalName + " <font color=\"red\"> Video rectangle is partly or completely off the page</font> (" + fname + ")");
         flag = false;
      }
      else if (r.y + r.height > 540)
      {
         fixReport.addRequiredFix("Movie: " + originalName + " <font color=\"red\"> Video rectangle is inside the navigation space.</font> (" + fname + ")");
         flag = false;
      }
      return flag;
   }

   private void releaseOverlay()
   {
      if (this.hitTester != null)
      {
         this.hitTester.deleteObservers();
         this.hitTester.dispose();
         this.hitTester = null;
      }
   }

   @Override
   public final Element toXmlBrief(boolean flag)
   {
      // The brief flag is ignored, so a video is always written in full under the video name.
      return super.toXml("video");
   }

   @Override
   public final void draw(Graphics g)
   {
      // The frame is two gray outlines, one and two pixels outside the bounds, plus the
      // transformer's handles. It is drawn only when the video is attached and ready is false.
      if (!this.ready &&
          this.isAttached())
      {
         Rectangle bounds = this.getBounds2();
         g.setColor(Color.darkGray);
         g.drawRect(bounds.x - 1, bounds.y - 1, bounds.width + 1, bounds.height + 1);
         g.setColor(Color.lightGray);
         g.drawRect(bounds.x - 2, bounds.y - 2, bounds.width + 3, bounds.height + 3);
         this.hitTester.paint(g);
      }
   }

   @Override
   public final boolean containsPoint(Point point)
   {
      Rectangle r = this.getBounds2();
      r.height += 0;
      return r.contains(point);
   }

   @Override
   public final void setAttached(boolean f)
   {
      // A locked video, or a request for the state it already has, is ignored. Unlike a stamp, the
      // transformer gets no corner handles or rotation.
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
         if (this.hitTester == null)
         {
            // Needs pageCanvas, which addToPanel sets.
            this.hitTester = new SelectionTransformer(this.pageCanvas, this.getBounds2());
            this.hitTester.addObserver(this.pageCanvas);
         }
      }
      else
      {
         this.releaseOverlay();
      }
   }

   @Override
   public final void applyBounds(Rectangle r)
   {
      // The bounds are stored first, and then the transformer and any open player follow them.
      // renderBuffer needs the pageCanvas that addToPanel sets.
      setBounds(r);
      if (this.hitTester != null)
      {
         this.hitTester.setBounds(r);
      }
      /*
      Resize the player to the new dimensions.
      */
      if (this.player != null)
      {
         this.player.setBounds(r.x, r.y, r.width, r.height);
      }
      this.pageCanvas.renderBuffer();
      AppLauncher.mainWindow.setModified(true);
   }

   /**
    * Videos add nothing to rendered output and ignore rotation.
    */
   @Override
   public final void renderForOutput(Graphics graphics)
   {
   }

   @Override
   public final void applyRotation(int z)
   {
   }
}
