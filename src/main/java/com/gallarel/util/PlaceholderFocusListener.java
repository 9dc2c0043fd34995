/*
 * Shows a grey hint in an empty, unfocused SearchField. focusLost saves the text and colour and,
 * when the text is empty, swaps in the hint and sets suppressAction. focusGained restores the
 * saved text and colour and clears suppressAction.
 */
package com.gallarel.util;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class PlaceholderFocusListener implements FocusListener {
	private Color savedColor;
	private SearchField field;
	private String hint;
	private String lastText;

	PlaceholderFocusListener(SearchField field, String hint) {
		this.field = field;
		this.lastText = "";
		this.hint = hint;
		// Called once with a null event, which is never read, so the hint shows from the start.
		this.focusLost(null);
	}

	public final void focusGained(FocusEvent e) {
		this.field.setForeground(this.savedColor);
		this.field.setText(this.lastText);
		this.field.suppressAction = false;
	}

	public final void focusLost(FocusEvent e) {
		this.lastText = this.field.getText();
		this.savedColor = this.field.getForeground();

		if(this.lastText.length() == 0) { // show hint
			this.field.suppressAction = true;
			this.field.setForeground(java.awt.Color.GRAY);
			this.field.setText(this.hint);
		}
	}
}
