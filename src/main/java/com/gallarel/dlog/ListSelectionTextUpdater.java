/*
 * Copies the suggestion picked in the spell-check dialog's suggestion list into its replacement
 * field; events from any other source are ignored.
 */
package com.gallarel.dlog;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ListSelectionTextUpdater implements ListSelectionListener {
  private SpellCheckDialog owner;

  ListSelectionTextUpdater(SpellCheckDialog owner) {
    this.owner = owner;
  }

  public final void valueChanged(ListSelectionEvent evt) {
    Object eventSource = evt.getSource();

    if (eventSource == this.owner.suggestionList) {
      int index = this.owner.suggestionList.getSelectedIndex();

      // An index of -1 means the selection was cleared, so the field keeps its text.
      if (index < 0) {
        return;
      }

      this.owner.replacementField.setText((String)
    		  this.owner.suggestionModel.getElementAt(index));
    }
  }
}
