/*
 * Toggles the check box under a mouse press in the preferences dialog's message list, because the
 * list only paints its check boxes and does not pass clicks to them.
 */
package com.gallarel.dlog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

final class CheckBoxToggleMouseAdapter extends MouseAdapter {
  
  private PreferencesDialog owner;

  CheckBoxToggleMouseAdapter(PreferencesDialog preferencesDialog) {
    owner = preferencesDialog;
  }

  @Override
  public final void mousePressed(MouseEvent e) {
    int index = owner.messageList.locationToIndex(e.getPoint());
    // locationToIndex returns the index of the nearest cell, and -1 only when there is none, as
    // with an empty list.
    if (index == -1)
    {
      return;
    }
    JCheckBox cb = (JCheckBox) owner.messageList.getModel().getElementAt(
        index);
    cb.setSelected(!cb.isSelected());
    owner.repaint();
  }

}
