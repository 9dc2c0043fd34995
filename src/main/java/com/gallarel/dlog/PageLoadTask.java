package com.gallarel.dlog;

import java.awt.Component;

import javax.print.attribute.standard.PageRanges;
import javax.swing.Box;
import javax.swing.UIManager;

final class PageLoadTask extends com.gallarel.util.BackgroundTask2 { // Print
  private PageSelectionPanel selector;
  PageLoadTask(PageSelectionPanel selector) { this.selector = selector; }

  @Override
  public final Object compute() { // PageLoadTask - makes the layout
    // Six pages are assumed when there is no main window, so the layout can still be built.
    int pageCount = 6;
    if (com.gallarel.framework.AppLauncher.mainWindow != null) {
      pageCount = com.gallarel.framework.AppLauncher.mainWindow.getPageStrip().getList().getModel().getSize();
    }

    // Example: 10 pages give ceil(2.5) + 1 = 4 rows; rows hold 4, 4 and 2 thumbnails, and the last
    // row is all padding.
    int rows = (int)Math.ceil(pageCount / 4.0) + 1;              // rows of 4 thumbnails, plus one extra row

    // Thumbnails are built only on the first run; later runs reuse the existing list.
    if (selector.pageItems.isEmpty()) {
      selector.pageItems.ensureCapacity(pageCount);
      for (int i = 0; i < pageCount; i++) { selector.pageItems.add(new PageThumbnail(selector, i + 1)); }
    }

    selector.pageBox = Box.createVerticalBox();
    selector.pageBox.add(Box.createVerticalStrut(2));             // set aside space between top and the layout
    selector.pageBox.setBackground(UIManager.getColor("Table.background"));

    int index = 1;
    for (int rc = 0; rc < rows; rc++) {                                                 // vertical rows of 4
      Box row = Box.createHorizontalBox();
      row.add(Box.createHorizontalStrut(2));                      // horizontal space before the first element

      for (int cc = 0; cc < 4; cc++) {                                                  // 4 across
        if (index <= pageCount) { row.add((Component)selector.pageItems.get(index - 1)); index++; } // no more than pageCount of pages to display
        else { row.add(Box.createHorizontalStrut(125)); }        // fill fewer than 4 columns with empty space
        row.add(Box.createHorizontalStrut(4));                  // horizontal space after element and before next
      }

      row.add(Box.createHorizontalGlue());                      // keep content bunched at the left
      selector.pageBox.add(row);
      selector.pageBox.add(Box.createVerticalStrut(10));
    }

    // With four pages or fewer, a 125-pixel strut adds height below the rows.
    if (pageCount <= 4) { selector.pageBox.add(Box.createVerticalStrut(125)); }

    return null;
  }

  @Override
  public final void done() { // PageLoadTask - shows the built layout and updates the range controls
    selector.loadingLabel.fadeOut();
    selector.pageScroll.setViewportView(selector.pageBox);
    String rangeText;
    PageRanges range = selector.getPageRanges();

    if (range != null) { rangeText = range.toString(); }
    else { rangeText = ""; }
    selector.rangeField.setText(rangeText);
    // Select is enabled only when no range is set, and Clear only when one is.
    if (range == null) { selector.selectButton.setEnabled(true); selector.clearButton.setEnabled(false); }
    else { selector.selectButton.setEnabled(false); selector.clearButton.setEnabled(true); }
    PageSelectionPanel.fireEvent(selector, "listComplete", null, true);
  }
}
