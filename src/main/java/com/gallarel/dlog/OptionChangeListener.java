/*
 * Item listener that makes the owning font style dialog reapply its character style on every state
 * change, selection and deselection alike.
 */
package com.gallarel.dlog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OptionChangeListener implements ItemListener {
  private FontStyleDialog owner;

  OptionChangeListener(FontStyleDialog owner) {
    this.owner = owner;
  }

  public final void itemStateChanged(ItemEvent e) {
    this.owner.applyCharacterStyle();
  }
}
