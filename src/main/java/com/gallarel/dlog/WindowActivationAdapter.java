/*
 * Each time the font style dialog's window is activated, the selected font is scrolled into view
 * in the font list and the editor is given focus.
 */
package com.gallarel.dlog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowActivationAdapter extends WindowAdapter {
  private FontStyleDialog owner;

  WindowActivationAdapter(FontStyleDialog owner) {
    this.owner = owner;
  }

  @Override
public final void windowActivated(WindowEvent e) {
    int selected = this.owner.fontList.getSelectedIndex();

    // Only indexes above 0 scroll; with no selection (-1) or the first row selected, the list is
    // left where it is.
    if (selected > 0) {
      owner.fontList.scrollRectToVisible(this.owner.fontList.getCellBounds(selected, selected));
    }

    this.owner.editor.requestFocus();
  }
}
