/*
 * Closes the import page dialog for good. It disposes the owner's progress dialog, drops the
 * preview panel's page image reference, then hides and disposes the owner.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener3
  implements ActionListener
  {
  private ImportPageDialog owner;

  DialogCloseListener3(ImportPageDialog owner)
    {
    super();
    this.owner = owner;
    }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public final void actionPerformed(ActionEvent evt)
    {
    owner.progressDialog.dispose();
    owner.previewPanel.pageImage = null;
    owner.setVisible(false);
    owner.dispose();
    }
  }
