package com.gallarel.framework;

import com.gallarel.events.StoryEventType;
import com.gallarel.framework.ui.Ruler;
import com.gallarel.util.PageSizing;
import com.gallarel.canvas.PageCanvas;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 *         <p>PageFrame is a JInternalFrame that houses a PageCanvas (in a
 *         scroll pane) with horizontal and vertical rulers.</p>
 */
public final class PageFrame extends JInternalFrame {

  private JScrollPane scrollPane;

  // Two rulers: one for the column headers and the other for the row headers.
  private Ruler columnRuler;

  private Ruler rowRuler;

  private PageCanvas page;

  /**
   * True only while the constructor runs, so its own setRulersShown call does not send a
   * RULER_TOGGLE event; cleared after pack.
   */
  private boolean initialized = true;

  public PageFrame(PageDesktopPane owner, String title, PageCanvas page, boolean ruler) {
    // Resizable, closable, maximisable and iconifiable.
    super(title, true, true, true, true);

    setFrameIcon(new ImageIcon(getClass().getResource("/images/iconforpc.png")));
    // Closing is left to PageFrameCloseListener; the frame does not close itself.
    setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
    addInternalFrameListener(new PageFrameCloseListener(this, owner));

    scrollPane = new JScrollPane();

    // Build and add the horizontal and vertical rulers
    columnRuler = new Ruler(PageSizing.scaledDpi, SwingConstants.HORIZONTAL);
    // Ruler lengths are the base units times the page scale, e.g. 600 at a y scale of 0.5 gives
    // 300.
    rowRuler = new Ruler(600, SwingConstants.VERTICAL);
    Point2D.Double scale = page.getScale();
    Dimension dim = new Dimension(
        (int) Math.round(PageSizing.scaledDpi * scale.x),
        (int) Math.round(600 * scale.y));

    columnRuler.setLength(dim.width);
    rowRuler.setLength(dim.height);

    // Must follow ruler creation, since setPage hands the page's helper to both rulers.
    setPage(page);

    setRulersShown(ruler);

    getContentPane().add(scrollPane);

    pack();
    initialized = false;
  }

  public final void setRulersShown(boolean ruler) {
    if (ruler) {
      scrollPane.setColumnHeaderView(columnRuler);
      scrollPane.setRowHeaderView(rowRuler);
    } else {
      scrollPane.setColumnHeaderView(null);
      scrollPane.setRowHeaderView(null);
    }
    
    // Notify the main window once construction is done.
    if(initialized == false && AppLauncher.mainWindow != null){
    	((MainFrame)AppLauncher.mainWindow).fireEvent(StoryEventType.RULER_TOGGLE);
    }
  }

  public final PageCanvas getPage() {
    return page;
  }

  /* Sets a new page to be viewed in this frame. */
  public final void setPage(PageCanvas page) {
	// page must not be null: its helper is read for the rulers.
	this.page = page;
    scrollPane.setViewportView(this.page);
    columnRuler.setModel(this.page.helper);
    rowRuler.setModel(this.page.helper);
  }

  public final Ruler getRuler(int i) {
    // 0 selects the column ruler; any other value selects the row ruler.
    return i == 0 ? columnRuler : rowRuler;
  }

} // End of Class PageFrame
