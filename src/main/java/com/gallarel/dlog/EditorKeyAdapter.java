/*
 * Key listener that hands each key press to the owning font style dialog's key handler and reports
 * each release as a document change.
 */
package com.gallarel.dlog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EditorKeyAdapter extends KeyAdapter {
  private FontStyleDialog owner;

  EditorKeyAdapter(FontStyleDialog owner) {
    this.owner = owner;
  }

  @Override
public final void keyReleased(KeyEvent evt) {
    this.owner.onDocumentChanged();
  }

  @Override
public final void keyPressed(KeyEvent evt) {
    this.owner.handleKeyEvent(evt);
  }
}
