/*
 * Any item selection or deselection makes the font style dialog reapply its alignment. The event's
 * contents are ignored.
 */
package com.gallarel.dlog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemStateListenerA implements ItemListener{
  private FontStyleDialog owner;
ItemStateListenerA(FontStyleDialog owner){
  this.owner = owner;
}
public final void itemStateChanged(ItemEvent e) {
  owner.applyAlignment();
}
}
