package com.gallarel.framework;

import com.gallarel.canvas.PageCanvas;

import java.awt.Component;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Manages the frames in which pages are displayed and edited.
 */
public interface DesktopController {

  /**
   * The frame is expected to be one opened by this controller.
   */
  PageCanvas getPage(JInternalFrame frame);
  
  /**
   * Re-renders the buffer of every open page view.
   */
  void refreshPageViews();

  /**
   * Lays frames out diagonally, each offset from the previous.
   */
  void cascadeFrames();

  /**
   * Null when no frame is selected.
   */
  JInternalFrame getSelectedFrame();

  /** @return the current desktop as a JDesktopPane */
  JDesktopPane asDesktop();

  /**
   * Scan "JDesktopPane" for the JInternalFrame with the given title *
   */
  JInternalFrame findFrame(String title);

  /**
   * Adds a <code>JInternalFrame</code> to this desktop.
   * 
   * @param title The title of the page
   * @param canvas The page canvas to draw on this frame
   * @param rulersVisible whether the frame shows its rulers
   */
  JInternalFrame openFrame(String title, PageCanvas canvas, boolean rulersVisible);

  /**
   * Returns the selected page from a <code>JDesktopPane</code>, if any. *
   */
  PageCanvas getCurrentPage();

  /** Sets the page shown in the given frame. */
  void setPage(JInternalFrame frame, PageCanvas newPage);

  /** Shows or hides the rulers on all opened frames. */
  void setRulersShown(boolean visible);

  /** Returns an array of <code>JInternalFrame</code> of this desktop pane. */
  JInternalFrame[] getAllFrames();

  /**
   * Renames the opened page frames after a page moved from one index to another.
   */
  void reorderFrames(int from, int to);

  /** Removes the given component from the desktop. */
  void remove(Component comp);

  /** Remove all opened frames. */
  void closeAllFrames();

  /** Tiles the opened frames: stacked top to bottom for type 0, else side by side. */
  void tileFrames(int type);
}
