/*
 * One listener serves the spell-check dialog: it compares the event source with the owner's
 * buttons by identity and calls the matching owner method, so each button must be the very
 * instance the owner exposes.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonActionRouter implements ActionListener {
   private SpellCheckDialog owner;

   ButtonActionRouter(SpellCheckDialog dialog) {
      this.owner = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      Object source = e.getSource();
      if (source == this.owner.ignoreButton) {
         this.owner.skipWord();
      }
      else if (source == this.owner.ignoreAllButton) {
         this.owner.addToDictionary();
      }
      else if (source == this.owner.changeButton) {
         this.owner.changeWord();
      }
      else if (source == this.owner.changeAllButton) {
         this.owner.addCorrection();
      }
      else if (source == this.owner.suggestButton) {
         this.owner.showMoreSuggestions();
      }
      else if (source == this.owner.addButton) {
         this.owner.addToUserLexicon();
      }
      else if (source == this.owner.cancelButton) {
         this.owner.finish();
      }
      else if (source == this.owner.undoButton) {
         this.owner.undoLastChange();
      }

      // The timer is tested apart from the button chain; a source matching none of these does
      // nothing.
      if (source == this.owner.timer) {
         this.owner.recheck();
      }
   }
}
