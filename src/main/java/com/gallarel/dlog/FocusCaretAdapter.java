/*
 * When the watched component loses focus, the owner editor's caret keeps its selection visible, so
 * selected text stays highlighted while focus is elsewhere.
 */
package com.gallarel.dlog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.Caret;

final class FocusCaretAdapter extends FocusAdapter {
  private FontStyleDialog owner;

  FocusCaretAdapter(FontStyleDialog owner) {
    this.owner = owner;
  }

  @Override
public final void focusLost(FocusEvent evt) {
    Caret caret = this.owner.editor.getCaret();

    caret.setSelectionVisible(true);
  }
}
