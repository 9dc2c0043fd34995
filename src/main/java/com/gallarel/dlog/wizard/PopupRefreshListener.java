/*
 * Reloads the burner page's speed choices each time a popup menu it is attached to is about to
 * open, so the list is refreshed just before it appears.
 */
package com.gallarel.dlog.wizard;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PopupRefreshListener implements PopupMenuListener {
  private BurnOutputOptionsPanel page;

  PopupRefreshListener(BurnOutputOptionsPanel thing) {
    page = thing;
  }

  public final void popupMenuWillBecomeVisible(PopupMenuEvent event) {
    page.reloadSpeedChoices();
  }
  
  public final void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
  }
  
  public final void popupMenuCanceled(PopupMenuEvent event) {
  }
}
