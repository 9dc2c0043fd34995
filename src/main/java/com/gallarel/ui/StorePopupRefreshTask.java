/*
 * Refreshes the product table of a ShopGalleryPopup. compute first builds a one-column, 140-pixel
 * table in the popup's scroll pane if the viewport is still empty. It then stops and joins any
 * running icon loader, clears and refills the table, and starts a new IconLoaderThread over the
 * store and table. The popup's table and gallery fields are shared state that this task replaces,
 * and Swing work goes through invokeAndWait so compute waits for it.
 */
package com.gallarel.ui;

import com.gallarel.framework.ui.IconLoaderThread;
import com.gallarel.framework.ui.OnlineStorePopup;
import com.gallarel.util.BackgroundTask2;
import com.gallarel.util.UiUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

final class StorePopupRefreshTask extends BackgroundTask2 {
  private ShopGalleryPopup popup;
  
  StorePopupRefreshTask(ShopGalleryPopup popup) {
    super();
    this.popup = popup;
  }
  
  @Override
  public final Object compute() {
    OnlineStorePopup store 
      = (OnlineStorePopup)OnlineStorePopup.getInstance("StorePopupMessageKey");
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
    // The table is built only on the first run; later runs find the viewport set and reuse
    // popup.table.
    if (popup.scrollPane.getViewport().getView() == null) {
      popup.table = store.createTable(140);
      ((DefaultTableModel)popup.table.getModel()).setColumnCount(1);
      ((DefaultTableModel)popup.table.getModel()).setRowCount(0);
      TableColumn col = popup.table.getColumnModel().getColumn(0);
      col.setMinWidth(140);
      col.setPreferredWidth(140);
      // center the table in the viewport
      JPanel pane = new JPanel(new GridBagLayout());
      pane.setOpaque(false);
      pane.add(popup.table, new GridBagConstraints());
      popup.scrollPane.setViewportView(pane);
      // Scroll step of 47 pixels on Windows and 140 elsewhere, the latter matching the column
      // width.
      int increment = UiUtils.isWindows() ? 47 : 140;
      popup.scrollPane.getVerticalScrollBar().setUnitIncrement(increment);
    }
        }
      });
    } catch (Exception e) {
      com.gallarel.util.ErrorReporter.logStackTrace(e);
    }
    // The previous loader is cancelled and joined before the rows are cleared and refilled, so it
    // is no longer running while the table changes.
    if (popup.gallery != null && popup.gallery.isAlive()) {
      popup.gallery.cancel();
      try {
        popup.gallery.join();
      } catch (InterruptedException e) {
        // ignore this 
      }
    }
    // The table is emptied and filled on the event thread, which paints it.
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          if (popup.table.getModel().getRowCount() > 0) {
            OnlineStorePopup.clearProducts(popup.table);
          }
          store.fillProducts(popup.table);
        }
      });
    } catch (Exception e) {
      com.gallarel.util.ErrorReporter.logStackTrace(e);
    }
    popup.gallery = new IconLoaderThread(store, popup.table);
    popup.gallery.start();
    return null;  
  }
}
