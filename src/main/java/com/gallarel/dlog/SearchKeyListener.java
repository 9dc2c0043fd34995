/*
 * After each key release on the component it listens to, asks the link dialog to refresh its OK
 * button.
 */
package com.gallarel.dlog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SearchKeyListener
  extends KeyAdapter
{
  private LinkDialog owner;

  SearchKeyListener(LinkDialog dialog) { this.owner = dialog; }

  @Override
  public final void keyReleased(KeyEvent event)
  {
    this.owner.refreshOkButton();
  }
}
