/*
 * Key listener that blocks typing of nine characters not allowed in file names. On such a key it
 * shows a warning dialog, beeps and consumes the keyTyped event, so a Swing text component does
 * not insert the character.
 */
package com.gallarel.util;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Filters out characters that are invalid in file names
 *
 */
public final class InvalidFileCharFilter extends KeyAdapter {
  private List invalidChars;
  private Component owner;

  public InvalidFileCharFilter(Component owner) {
    invalidChars = Arrays.asList(new String[]{"\\", "/", ":", "*", "?", "<", ">", "|", "\""});
    this.owner = owner;
  }

  @Override
  public final void keyTyped(KeyEvent keyevent) {
    // The list holds one-character strings, so the typed char is converted to a string before the
    // lookup.
    String s = String.valueOf(keyevent.getKeyChar());
    if (invalidChars.contains(s)) {
      JOptionPane.showMessageDialog(owner, Messages.getString("MsgInvalidChars"));
      Toolkit.getDefaultToolkit().beep();
      keyevent.consume();
    }
  }
}
