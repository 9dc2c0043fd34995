/*
 * Item listener that has the owning font style dialog reapply its character style whenever the
 * watched item is selected or deselected.
 */
package com.gallarel.dlog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SettingChangeListener implements ItemListener {
  private FontStyleDialog owner;

  SettingChangeListener(FontStyleDialog owner) {
    this.owner = owner;
  }

  public final void itemStateChanged(ItemEvent e) {
    this.owner.applyCharacterStyle();
  }
}
