package com.gallarel.framework;

import com.gallarel.canvas.PageCanvas;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * A desktop manager for the page desktop. Keeps the page selection and the
 * main view in step with the active frame.
 */
final class PageDesktopManager extends DefaultDesktopManager {
  /**
   * Back-reference to the pane that created this manager. Both are built together in the pane's
   * field initialiser.
   */
  PageDesktopPane desktop;

  public PageDesktopManager(PageDesktopPane desktop) {
    super();
    this.desktop=desktop;
  }

  @Override
  public final void activateFrame(JInternalFrame f) {
    super.activateFrame(f);
    AppWindow mainwindow = AppLauncher.mainWindow;
    // Titles that do not parse as "Page N" leave the page list selection unchanged.
    int lastIndex = pageIndexOf(f);
    if (lastIndex >= 0) {
      mainwindow.getPageStrip().getList().setSelectedIndex(lastIndex);
    }

    // Assumes the PageFrame layout: a scroll pane as the first content child, with a PageCanvas as
    // its view.
    PageCanvas page = (PageCanvas) ((JScrollPane) f.getContentPane()
        .getComponent(0)).getViewport().getView();
    mainwindow.setView(page);
    // Focus goes back to the main window's frame after activation.
    AppLauncher.mainWindow.getFrame().requestFocus();
  }

  /**
   * This function is invoked when a user finishes resizing the frame.
   */
  @Override
  public final void endResizingFrame(JComponent f) {
    super.endResizingFrame(f);
    // A finished resize or drag schedules a scroll pane refresh.
    scheduleRefresh();
  }

  /**
   * This function is invoked when a user finishes dragging the frame.
   */
  @Override
  public final void endDraggingFrame(JComponent f) {
    super.endDraggingFrame(f);
    scheduleRefresh();
  }

  /**
   * Maximizes the frame and maximizes the main window's canvas.
   */
  @Override
  public final void maximizeFrame(JInternalFrame f) {
    super.maximizeFrame(f);
    AppLauncher.mainWindow.setCanvasMaximized(true);
  }

  /**
   * Restores the main window's canvas and minimizes the frame.
   */
  @Override
  public final void minimizeFrame(JInternalFrame f) {
    // The canvas is restored before the frame is minimised, and maximized again by maximizeFrame.
    AppLauncher.mainWindow.setCanvasMaximized(false);
    super.minimizeFrame(f);
  }

  /**
   * Resets the desktop's size hints and revalidates the enclosing scroll pane.
   */
  public final void resizeDesktop() {
    JScrollPane scroll = getScrollPane();
    JScrollPane tempScrollPane = getScrollPane();
    Insets scrollInsets = tempScrollPane == null ? new Insets(0, 0, 0, 0)
        : getScrollPane().getBorder().getBorderInsets(tempScrollPane);

    // Does nothing when the desktop is not inside a scroll pane.
    if (scroll != null) {
      Dimension scrollVpSize = scroll.getVisibleRect().getSize();

      if(scroll.getBorder() != null) {
        scrollVpSize.setSize(scrollVpSize.getWidth()-scrollInsets.left - 
            scrollInsets.right, scrollVpSize.getHeight()-scrollInsets.top-
            scrollInsets.bottom);
      }

      // This is more compensation for line border.
      scrollVpSize.setSize(scrollVpSize.getWidth()-20, scrollVpSize.getHeight()-20);
      // Size hints are zeroed before revalidating, so the scroll pane lays out against the new
      // hints.
      desktop.setEmptySize(0, 0);

      scroll.invalidate();
      scroll.validate();
    }
  }
  
  /** @return 0-based page index or -1 if unavailable */
  private static int pageIndexOf(JInternalFrame jif) {
    int result = -1;
    String title = jif.getTitle();
    // Drops the first five characters and parses the rest, e.g. "Page 3" gives 2. Non-numeric text
    // gives -1.
    String value = title.length() < "Page ".length() ? "" : title.substring("Page ".length());
    try {
      result = Integer.parseInt(value) - 1;
    } catch (NumberFormatException nfe) {
    }
    return result;
  }

  /*
   * Returns the scroll pane whose viewport holds the desktop, or null if the
   * desktop is not inside one.
   */
  private JScrollPane getScrollPane() {
    JScrollPane gui = null;
    JViewport viewPort;
    // Only a viewport whose own parent is a JScrollPane counts; any other nesting returns null.
    if (desktop.getParent() instanceof JViewport) {
      viewPort = (JViewport) desktop.getParent();
      if (viewPort.getParent() instanceof JScrollPane) {
        gui = (JScrollPane) viewPort.getParent();
      }
    }
    return gui;
  }

  /**
   * Schedules a refresh of the enclosing scroll pane on the event thread.
   */
  protected final void scheduleRefresh() {
    JScrollPane scrollPane = getScrollPane();
    // Runs later on the event thread, after the current event finishes. The scroll pane may be
    // null here.
    SwingUtilities.invokeLater(new ScrollRefreshTask(this, scrollPane));
  }

} // End of Class PageDesktopManager
