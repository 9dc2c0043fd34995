package com.gallarel.dlog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SearchKeyListener
  extends KeyAdapter
{
  private ActionDialog owner;

  SearchKeyListener(ActionDialog dialog) { this.owner = dialog; }

  @Override
  public final void keyReleased(KeyEvent event)
  {
    // Refreshes on every key release, even for keys that leave the text unchanged.
    this.owner.refreshResults();
  }
}
