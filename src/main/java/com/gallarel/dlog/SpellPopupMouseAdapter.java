/*
 * Mouse listener that clears the owner's image cache on every press. On a popup trigger or a plain
 * right-button press over a spelling marker, it shows the owner's spelling popup menu at the press
 * point.
 */
package com.gallarel.dlog;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class SpellPopupMouseAdapter extends MouseAdapter {
  private FontStyleDialog owner;

  SpellPopupMouseAdapter(FontStyleDialog owner) {
    this.owner = owner;
  }

  @Override
public final void mousePressed(MouseEvent evt) {
    this.owner.clearImageCache();
    // The mask test compares all modifiers for equality, so a right press with Shift or Ctrl held
    // counts only if the platform flags it as a popup trigger.
    if (evt.isPopupTrigger() || evt.getModifiers() == InputEvent.BUTTON3_MASK) {
      Point point = new Point(evt.getX(), evt.getY());

      if (this.owner.resources.hasMarkerAt(point)) {
        JPopupMenu menu = this.owner.resources.getPopupMenu(evt.getX(), evt.getY(),
        		8, "Ignore All", "Add",
            "(No suggestions)");

        if (menu == null) {
          return;
        }

        menu.show(evt.getComponent(), evt.getX(), evt.getY());
      }
    }
  }
}
