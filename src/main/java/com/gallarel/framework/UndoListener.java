package com.gallarel.framework;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

/**
 * Forwards undoable edits to the main frame's undo manager.
 */
final class UndoListener implements UndoableEditListener {
  private MainFrame canvas;

  UndoListener(MainFrame canvas) {
    this.canvas = canvas;
  }

  /**
   * Every edit is recorded in the main frame's undo manager and the whole window is repainted, so
   * each edit costs a full repaint.
   */
  public final void undoableEditHappened(UndoableEditEvent e) {
    UndoableEdit edit = e.getEdit();
    canvas.undoManager.addEdit(edit);
    canvas.setModified(true);
    canvas.repaintAll();
  }
} // End of Class UndoListener
