/*
 * Copies a fixed string to the system clipboard when C is released while the platform's menu
 * shortcut modifier is held.
 */
package com.gallarel.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ClipboardCopyKeyAdapter extends KeyAdapter {
	private String text;

	ClipboardCopyKeyAdapter(String text) {
		this.text = text;
	}

	public final void keyReleased(KeyEvent keyEvent) {
		int keyCode = keyEvent.getKeyCode();
		int modifiers = keyEvent.getModifiers();

		if (((modifiers & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0) && (keyCode == KeyEvent.VK_C)) {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			StringSelection selection = new StringSelection(this.text);

			// The selection is passed as its own clipboard owner, so no other object has to be
			// told when ownership is lost.
			clipboard.setContents(selection, selection);
		}
	}
}
