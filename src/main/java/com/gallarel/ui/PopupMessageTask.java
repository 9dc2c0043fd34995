/*
 * compute fetches the shared OnlineStorePopup for the store message key. done waits for that
 * result and forwards the action event captured at construction to the popup's actionPerformed.
 */
package com.gallarel.ui;

import com.gallarel.framework.ui.OnlineStorePopup;
import com.gallarel.util.BackgroundTask2;

import java.awt.event.ActionEvent;

final class PopupMessageTask extends BackgroundTask2 {
  private ActionEvent action;
  
  PopupMessageTask(ShopGalleryPopup owner, ActionEvent e) {
    super();
    action = e;
  }
  
  @Override
  public final Object compute() {
    return (OnlineStorePopup)OnlineStorePopup.getInstance("StorePopupMessageKey");
  }
  
  @Override
  public final void done() {
    ((OnlineStorePopup)awaitResult()).actionPerformed(action);
  }
}
