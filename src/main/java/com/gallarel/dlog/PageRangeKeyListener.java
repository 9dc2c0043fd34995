package com.gallarel.dlog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PageRangeKeyListener extends KeyAdapter { // Print
  private PageSelectionPanel selector;

  PageRangeKeyListener(PageSelectionPanel selector) { this.selector = selector; }

  @Override
  public final void keyReleased(KeyEvent e) { // on Enter, clear an invalid range and report the current selection
    // Only Enter commits. Invalid range text is cleared before listeners receive the selected
    // pages.
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      if (!selector.isRangeValid()) { selector.rangeField.setText(""); }
      PageSelectionPanel.fireEvent(selector, "selectionChanged", null, selector.getSelectedPages());
    }
  }
}
