/*
 * Desktop pane that holds one PageFrame per open page and keeps the frames placed, titled and
 * repainted. openFrame offsets each new frame from an existing one and selects it, while removals
 * and bound changes schedule a scroll-pane refresh through its PageDesktopManager. Titles are the
 * localized Page label plus a 1-based number, which reorderFrames rewrites when pages move.
 * Several methods cast frames to PageFrame, and with no project or no open frame a centered
 * two-line hint is painted.
 */
package com.gallarel.framework;

import com.gallarel.model.StoryItem;
import com.gallarel.util.Messages;
import com.gallarel.canvas.PageCanvas;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * <p>PageDesktopPane is an implementation of DesktopController that can be used
 * within the application to view and edit a page.</p>
 */
public class PageDesktopPane extends JDesktopPane implements DesktopController {

  /**
   * Pixel step shared by cascadeFrames and addFrame for shifting each frame right and down.
   */
  private static int cascadeOffset = 20;

  /**
   * Created in the field initializer so it exists before the constructor installs it as desktop
   * manager.
   */
  private PageDesktopManager manager = new PageDesktopManager(this);

  private static Logger logger = Logger.getLogger(PageDesktopPane.class);

  public PageDesktopPane() {
    super();
    setDesktopManager(manager);
    setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
  }

  @Override
  public void setBounds(int x, int y, int w, int h) {
    super.setBounds(x, y, w, h);
    relayout();
  }
  
  /** Add and display a new frame */
  private Component addFrame(JInternalFrame jif) {
    // Captured before the new frame is added, so the snapshot excludes it.
    JInternalFrame[] allframes = getAllFrames();
    // Add top-level frame.
    Component p = super.add(jif);
    relayout();

    // Choose top-level frame location.
    Point loc;
    // The new frame sits one offset past the first frame in the snapshot: a frame at (40, 40) puts
    // the new one at (60, 60); an empty desktop places it at (0, 0).
    if (allframes.length > 0) {
      loc = allframes[0].getLocation();
      loc.x = loc.x + cascadeOffset;
      loc.y = loc.y + cascadeOffset;
    } else {
      loc = new Point(0, 0);
    }
    jif.setLocation(loc.x, loc.y);
    moveToFront(jif);
    jif.setVisible(true);
    try {
      jif.setSelected(true);
    } catch (PropertyVetoException e) {
      jif.toBack();
    }
    return p;
  }

  @Override
  public void remove(Component comp) {
    super.remove(comp);
    relayout();
  }
  
  public final void closeAllFrames() {
    JInternalFrame[] allFrames = getAllFrames();
    for (int i = 0; i < allFrames.length; i++) {
      // Going through the overridden remove schedules a refresh for each frame removed.
      remove(allFrames[i]);
    }
    // none of them stays selected; with the pages shown in separate windows (the canvas not
    // maximized) the main canvas shows again and is the edited one
    setSelectedFrame(null);
    if (!AppLauncher.mainWindow.isCanvasMaximized()) {
      AppLauncher.mainWindow.setCanvasMaximized(true);
    }
  }

  public final void cascadeFrames() {
    int x = 0;
    int y = 0;
    JInternalFrame[] allFrames = getAllFrames();
    // resizeDesktop resets the desktop's size hints to zero and revalidates the scroll pane before
    // the current bounds are read.
    manager.resizeDesktop();
    // Each frame shrinks by one offset per frame plus 5 pixels: on an 800 by 600 desktop with 3
    // frames every frame becomes 735 by 535.
    int frameheight = (getBounds().height - 5) - allFrames.length * cascadeOffset;
    int framewidth = (getBounds().width - 5) - allFrames.length * cascadeOffset;
    // Walking backwards places the last frame at (0, 0) and the first one furthest in, at (40, 40)
    // for three frames.
    for (int i = allFrames.length - 1; i >= 0; i--) {
      allFrames[i].setSize(framewidth, frameheight);
      allFrames[i].setLocation(x, y);
      x = x + cascadeOffset;
      y = y + cascadeOffset;
    }
  }
  
  @Override
  public final JDesktopPane asDesktop() {
    return this;
  }

  @Override
  public JInternalFrame getSelectedFrame() {
    return super.getSelectedFrame();
  }

  public final void tileFrames(int type) {
    JInternalFrame[] allFrames = getAllFrames();
    manager.resizeDesktop();
    if (allFrames.length == 0) {
      return;
    }

    // Tile the frames.
    if (type == 0) {
      // Integer division leaves any remainder unused: a 601-pixel height split across 3 frames
      // gives 200-pixel rows, with one pixel spare at the bottom.
      int frameHeight = getBounds().height / allFrames.length;
      int y = 0;
      for (int i = 0; i < allFrames.length; i++) {
        allFrames[i].setSize(getBounds().width, frameHeight);
        allFrames[i].setLocation(0, y);
        y = y + frameHeight;
      }
    } else {
      int frameWidth = getBounds().width / allFrames.length;
      int x = 0;
      for (int i = 0; i < allFrames.length; i++) {
        allFrames[i].setSize(frameWidth, getBounds().height);
        allFrames[i].setLocation(x, 0);
        x = x + frameWidth;
      }
    }
  }

  public final void setEmptySize(int width, int height) {
    Dimension d = new Dimension(width, height);
    setMinimumSize(d);
    setMaximumSize(d);
    setPreferredSize(d);
  }
  
  /** Build and add a frame to view the page. */
  @Override
  public final JInternalFrame openFrame(String title, PageCanvas page, boolean rulersVisible) {
    PageFrame frame = new PageFrame(this, title, page, rulersVisible);
    addFrame(frame);
    return frame;
  }

  @Override
  public final JInternalFrame findFrame(String title) {
    JInternalFrame frame = null;
    JInternalFrame frames[] = getAllFrames();
    for (int framecount = 0; framecount < frames.length; framecount++) {
      // Comparison ignores case and returns the first match, or null when none matches; title
      // itself must not be null.
      if (title.equalsIgnoreCase(frames[framecount].getTitle())) {
        frame = frames[framecount];
        break;
      }
    }
    return frame;
  }

  @Override
  public final void setRulersShown(boolean visible) {
    JInternalFrame[] frames = getAllFrames();
    // Every frame is cast to PageFrame, so any other kind of frame on this desktop throws
    // ClassCastException.
    for (int framecount = 0; framecount < frames.length; framecount++) {
      ((PageFrame) frames[framecount]).setRulersShown(visible);
    }
  }

  @Override
  public final PageCanvas getPage(JInternalFrame f) {
    PageCanvas pc = null;
    // A null frame yields a null page, which lets getCurrentPage return null when nothing is
    // selected.
    if (f != null) {
      PageFrame pageframe = (PageFrame) f;
      pc = pageframe.getPage();
    }
    return pc;
  }

  @Override
  public final PageCanvas getCurrentPage() {
    return getPage(getSelectedFrame());
  }

  @Override
  public final void setPage(JInternalFrame f, PageCanvas p) {
    ((PageFrame) f).setPage(p);
  }

  @Override
  public JInternalFrame[] getAllFrames() {
    return super.getAllFrames();
  }

  @Override
  public boolean isOpaque() {
    return false;
  }

  /**
   * Schedules a refresh of the desktop after the frames have been added,
   * removed or resized.
   */
  private void relayout() {
    // Refreshing is skipped while the pane has no parent or is hidden.
    if (getParent() == null || !isVisible()) return;
    manager.scheduleRefresh();
  }

  /** Renames the open page frames after a page moved from one index to another. */
  public final void reorderFrames(int from, int to) {
    logger.debug("Reordering frames from "+from+" to "+to);
    // Empty story item placed as the secondary view's root while a non-maximized frame is
    // selected.
    StoryItem temp = AppLauncher.mainWindow.getPageStrip().getEmptyItem();

    JInternalFrame frame = getSelectedFrame();
    // If a page is already open and selected, show an empty item in the main view meanwhile.
    if (frame != null && !frame.isMaximum()) {
      logger.debug(frame.getTitle()+" is the active frame. " + 
      "Temporarily set the main project canvas to an empty one...");
      AppWindow appwindow = AppLauncher.mainWindow;
      PageCanvas page = appwindow.getSecondaryView();
      page.setRootObject(temp);
      appwindow.setView(page);
    }

    String title = Messages.getString("Page")+" "+(from+1);
    logger.debug("Looking for an open frame for "+title+" that moved.");
    // Worked example, 0-based, moving from 4 to 1: the frame titled Page 5 is taken off the
    // desktop and retitled Page 2 first, so the renaming loop below cannot mistake it for the
    // existing Page 2.
    JInternalFrame moved = findFrame(title);
    // If we moved a page...
    if (moved != null) {
      logger.debug("Found it, temporarily removing it from desktop");
      remove(moved);
      // Rename the page frame.
      title = Messages.getString("Page") + " " + (to + 1);
      logger.debug("Setting its title to "+title);
      moved.setTitle(title);
    }

    // Retitle all opened pages in the range.
    if (from > to) {
      // Continuing the example, Page 4 becomes Page 5, then Page 3 becomes Page 4, then Page 2
      // becomes Page 3; working from the highest means each target title has just been freed.
      for (int i = from-1; i >= to; i--) {
        title = Messages.getString("Page") + " " + (i + 1);
        logger.debug("Searching for an open frame with title "+title);
        JInternalFrame find = findFrame(title);
        if (find != null) {
          title = Messages.getString("Page") + " " + (i + 2);
          logger.debug("Found it, renaming frame to "+title);
          find.setTitle(title);
        }
      }
    } else {
      // Moving forwards, from 1 to 3, Page 3 becomes Page 2 and then Page 4 becomes Page 3,
      // filling the title the moved frame vacated.
      for (int i = from+1; i <= to; i++) {
        title = Messages.getString("Page") + " " + (i + 1);
        logger.debug("Searching for an open frame with title "+title);
        JInternalFrame find = findFrame(title);
        if (find != null) {
          title = Messages.getString("Page") + " " + (i);
          logger.debug("Found it, renaming frame to "+title);
          find.setTitle(title);
        }
      }
    }

    if (moved != null) {
      addFrame(moved);
    }
  }
  
  @Override
  public final void refreshPageViews() {
    for (JInternalFrame f : getAllFrames()) {
      // Relies on the layout PageFrame builds: a scroll pane as the content pane's first child
      // with the page canvas as its view.
      JScrollPane sp = (JScrollPane) f.getContentPane().getComponent(0);
      PageCanvas view = (PageCanvas) sp.getViewport().getView();
      view.renderBuffer();
    }
  }
  
  /**
   * Paint the desktop.
   */
  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Without an open project, two lines are placed using the plain line's width: the plain second
    // line sits 15 pixels above the middle and the bold first line one font height above it,
    // sharing its left edge.
    if (AppLauncher.mainWindow.getProjectManager().project == null) {
      Graphics2D g2d = (Graphics2D) g;
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
          RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g2d.setColor(Color.BLACK);
      g2d.setFont(new Font("SansSerif", Font.PLAIN, 16));
      FontMetrics fontmetrics = g2d.getFontMetrics();
      int strwidth = fontmetrics
          .stringWidth(Messages.getString("NoAlbumOpenLine2"));
      int x = (getWidth() - strwidth) / 2;
      g2d.drawString(Messages.getString("NoAlbumOpenLine2"), x, getHeight() / 2 - 15);
      g2d.setFont(new Font("SansSerif", Font.BOLD, 16));
      g2d.drawString(Messages.getString("NoAlbumOpenLine1"), x, getHeight() / 2 - 15
          - fontmetrics.getHeight());
    } else if (getAllFrames().length == 0 && 
               !AppLauncher.mainWindow.isCanvasMaximized()) {
      // Same two-line layout, shown when a project is open but no frame is and the main canvas is
      // not maximized.
      Graphics2D g2d = (Graphics2D) g;
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
          RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g2d.setColor(Color.BLACK);
      g2d.setFont(new Font("SansSerif", Font.PLAIN, 16));
      FontMetrics fontmetrics = g2d.getFontMetrics();
      int strwidth = fontmetrics.stringWidth(Messages.getString("NoPagesOpenLine2"));
      int x = (getWidth() - strwidth) / 2;
      g2d.drawString(Messages.getString("NoPagesOpenLine2"), x, getHeight() / 2 - 15);
      g2d.setFont(new Font("SansSerif", Font.BOLD, 16));
      g2d.drawString(Messages.getString("NoPagesOpenLine1"), x, getHeight() / 2 - 15 - fontmetrics.getHeight());
    }
  }

} // End of Class PageDesktopPane
