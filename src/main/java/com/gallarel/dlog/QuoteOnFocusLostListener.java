/*
 * When a formatted text field loses focus, appends a double-quote character to its text unless the
 * text already ends with one.
 */
package com.gallarel.dlog;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JFormattedTextField;

final class QuoteOnFocusLostListener implements FocusListener {
  
  private QuoteOnFocusLostListener(PrintWizardDialog printWizardDialog, byte dummy) {
  }

  public final void focusLost(FocusEvent e) {
    // Focus events from any other kind of component are ignored.
    if (e.getSource() instanceof JFormattedTextField)
    {
      JFormattedTextField field = (JFormattedTextField)e.getSource();
      String text = field.getText();
      // For example, 5 becomes 5 followed by a quote, text already ending in a quote is left
      // unchanged, and empty text becomes a single quote.
      if (!text.endsWith("\""))
      {
        text += "\"";
        field.setText(text);
      }
    }
  }

  public final void focusGained(FocusEvent e) {
  }

  QuoteOnFocusLostListener(final PrintWizardDialog printWizardDialog1) {
    this(printWizardDialog1, (byte) 0);
  }

}
