package com.gallarel.dlog;

import java.awt.event.FocusEvent;

import javax.swing.JTextField;

final class SelectAllTextRunnable implements Runnable {
  private FocusEvent focusEvent;

SelectAllTextRunnable(java.awt.event.FocusAdapter invoker, FocusEvent e) {
  this.focusEvent = e;
}

/**
 * Selects all text in the field that gained focus. The component must be a JTextField.
 */
public final void run() {
  ((JTextField)focusEvent.getComponent()).selectAll();
}
}
