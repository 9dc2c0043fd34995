/*
 * Relays an action event to the owning import page dialog, which imports the selected pages; the
 * event itself is not passed on.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogActionListener2
  implements ActionListener {

  private ImportPageDialog owner;

  DialogActionListener2(ImportPageDialog owner)
    {
    super();
    this.owner = owner;
    }

  public final void actionPerformed(ActionEvent evt) {

    owner.importSelectedPages();

  }
}
